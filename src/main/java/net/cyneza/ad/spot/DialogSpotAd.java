/*
 * Schedule record for an ad shown in the popup dialog, keeping the SpotManager that created it.
 */
package net.cyneza.ad.spot;

import net.cyneza.ad.spot.model.ScheduleItem;

class DialogSpotAd extends ScheduleItem {
    final SpotManager manager;
    private static final long serialVersionUID = 1L;

    DialogSpotAd(SpotManager spotManager) {
    	super();
   
        manager = spotManager;
    }
}
