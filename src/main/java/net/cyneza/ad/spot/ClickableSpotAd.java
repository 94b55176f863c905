/*
 * Schedule record for an ad embedded through the inline layout path, keeping the SpotManager that
 * built it.
 */
package net.cyneza.ad.spot;

import net.cyneza.ad.spot.model.ScheduleItem;

class ClickableSpotAd extends ScheduleItem {
    final SpotManager manager;
    private static final long serialVersionUID = 1L;

    ClickableSpotAd(SpotManager spotManager) {
    	super();
   
        manager = spotManager;
        
    }
}
