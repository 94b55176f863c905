/*
 * Keeps a ScheduleTask built from the latest ScheduleItem, which PlaybackHandler supplies through
 * callback. Delay and reset move or clear the task's next play time and report a "play" event.
 * Both are no-ops until an item has been loaded and the timer built. The static phase is shared by
 * every instance: resume sets it to 2 and rebuilds the timer, pause sets it to 3, and the handler
 * ignores delay and reset while it is 3.
 */
package net.cyneza.ad.spot;

import java.util.Date;

import net.cyneza.ad.spot.schedule.EventReporter;
import net.cyneza.ad.spot.schedule.PlaybackCallback;
import net.cyneza.ad.spot.model.ScheduleItem;
import net.cyneza.ad.spot.schedule.ScheduleTask;
import net.cyneza.ad.spot.util.Logger;

public class AdViewSchedule {
	private static final String TAG = "----->";
	static int phase = 0;

	public static boolean suspended = false;

	public static boolean enabled = true;

	private ScheduleTask timer;
	ScheduleItem scheduleItem;
	private Object lock = new Object();

	final void delayPlay(int seconds) {
		synchronized (lock) {
			if (timer != null) {
				// The delay is in seconds and is converted to milliseconds from now, so 5 puts the
				// next play at the current time plus 5000 ms.
				timer.setNextPlayTime(new Date(System.currentTimeMillis() + seconds * 1000));
				EventReporter.report(timer.adId, "play", timer.adType,
						timer.trackId);
			}
		}
	}

	final void rebuildTimer() {
		synchronized (lock) {
			if (scheduleItem != null) {
				timer = new ScheduleTask(scheduleItem.scheduleData);
				timer.setStartTime(null);
			}
		}
	}

	final void resetTimer() {
		synchronized (lock) {
			if (timer != null) {
				// Clears the next play time instead of moving it, then reports the same "play"
				// event that delayPlay reports.
				timer.setNextPlayTime(null);
				EventReporter.report(timer.adId, "play", timer.adType,
						timer.trackId);
			}
		}
	}

	public PlaybackCallback callback = new PlaybackHandler(this);

	public void resume() {

		phase = 2;
		// Replaces the timer with a fresh task from the stored item. Before the first
		// onScheduleLoaded, the item is null and nothing is built.
		rebuildTimer();

		Logger.info(TAG,
				"[MyAdViewSchedule] resume(),phraseSchedule = "
						+ phase);
	}

	public void pause() {

		// Leaves the timer as it is. Pausing works only because PlaybackHandler stops forwarding
		// delay and reset while phase is 3.
		phase = 3;

		Logger.info(TAG,
				"[MyAdViewSchedule] pause(),phraseSchedule = " + phase);
	}
}
