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
		owner.scheduleItem = scheduleItem;
		owner.rebuildTimer();
	}

	@Override
	public void onDelay(ScheduleItem scheduleItem, int fadeTime) {
		boolean canDelay = AdViewSchedule.phase != 3;
		if (!canDelay) return;
		canDelay &= (!AdViewSchedule.suspended);
		if (!canDelay) return;
		canDelay &= AdViewSchedule.enabled;
		if (!canDelay) return;
		owner.delayPlay(fadeTime);
	}

	@Override
	public void onReset(ScheduleItem scheduleItem) {
		boolean canReset = AdViewSchedule.phase != 3;
		if (!canReset) return;
		canReset &= (!AdViewSchedule.suspended);
		if (!canReset) return;
		canReset &= AdViewSchedule.enabled;
		if (!canReset) return;
		owner.resetTimer();
	}
}
