/*
 * Closes the ad dialog from its close button. Using cancel fires the bound cancel listener, so the
 * schedule callback gets its onReset for the current ad.
 */
package net.cyneza.ad.spot;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final SpotManager manager;

    DismissClickListener(SpotManager spotManager) {
        manager = spotManager;
    }

    @Override
    public void onClick(View view) {
        if (SpotManager.dialog != null && SpotManager.dialog.isShowing()) {
            SpotManager.dialog.cancel();
        }
    }
}
