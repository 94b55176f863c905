/*
 * Posted when an inline ad is registered with a countdown. When it runs, it zeroes the shared
 * countdown, which stops later inline layouts from registering while it stays zero. It then
 * reports the item through onDelay with 2.
 */
package net.cyneza.ad.spot;

import net.cyneza.ad.spot.model.ScheduleItem;

class SpotExpireTask implements Runnable {
    final SpotManager manager;
    private final ScheduleItem spot;

    SpotExpireTask(SpotManager spotManager, ScheduleItem schedulable) {
    	manager = spotManager;
        spot = schedulable;
    }

    @Override
    public void run() {
    	AdLayoutHelper.getInstance().lastCountdownSeconds = 0;
    	manager.adViewSchedule.callback.onDelay(spot, 2);
    }
}
