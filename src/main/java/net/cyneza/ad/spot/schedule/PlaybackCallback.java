/*
 * Hooks for one scheduled ad's playback: when it is loaded, when it is delayed by a fade time, and
 * when it is reset.
 */
package net.cyneza.ad.spot.schedule;

import net.cyneza.ad.spot.model.ScheduleItem;

public interface PlaybackCallback {

	void onScheduleLoaded(ScheduleItem scheduleItem);

	void onDelay(ScheduleItem scheduleItem, int fadeTime);

	void onReset(ScheduleItem scheduleItem);
}
