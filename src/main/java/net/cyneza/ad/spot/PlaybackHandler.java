/*
 * Passes schedule callbacks on to an AdViewSchedule. A loaded item is stored and the timer
 * rebuilt, while delay and reset are forwarded only when the schedule is not paused (phase 3), not
 * suspended and enabled.
 */
package net.cyneza.ad.spot;

import net.cyneza.ad.spot.schedule.PlaybackCallback;
import net.cyneza.ad.spot.model.ScheduleItem;

class PlaybackHandler implements PlaybackCallback {
	final AdViewSchedule owner;

	PlaybackHandler(AdViewSchedule owner) {
		this.owner = owner;
	}

	@Override
	public void onScheduleLoaded(ScheduleItem scheduleItem) {
		// The item is stored before rebuildTimer, because rebuildTimer builds the task from this
		// field.
		owner.scheduleItem = scheduleItem;
		owner.rebuildTimer();
	}

	@Override
	public void onDelay(ScheduleItem scheduleItem, int fadeTime) {
		if (AdViewSchedule.phase != 3 && !AdViewSchedule.suspended && AdViewSchedule.enabled) {
			owner.delayPlay(fadeTime);
		}
	}

	@Override
	public void onReset(ScheduleItem scheduleItem) {
		if (AdViewSchedule.phase != 3 && !AdViewSchedule.suspended && AdViewSchedule.enabled) {
			owner.resetTimer();
		}
	}
}
