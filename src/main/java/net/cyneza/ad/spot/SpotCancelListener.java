/*
 * When the ad dialog is cancelled, reports the manager's currentSpot through the schedule
 * callback's onReset, so currentSpot must be assigned once the dialog is showing.
 */
package net.cyneza.ad.spot;

import android.content.DialogInterface;

class SpotCancelListener implements DialogInterface.OnCancelListener {
    final SpotManager manager;

    SpotCancelListener(SpotManager spotManager) {
        manager = spotManager;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        manager.adViewSchedule.callback.onReset(manager.currentSpot);
    }
}
