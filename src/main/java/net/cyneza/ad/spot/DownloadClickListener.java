/*
 * Handles the dialog's download button. It hands the ad's click target to AppDownloader, hides the
 * mask and button, then cancels and clears the shared static dialog.
 */
package net.cyneza.ad.spot;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.cyneza.ad.spot.util.AppDownloader;

class DownloadClickListener implements View.OnClickListener {
    final SpotManager manager;
    private final LinearLayout buttonLayout;
    private final Context context;
    private final LinearLayout maskLayout;
    private final SplashAd spot;

    DownloadClickListener(SpotManager spotManager, SplashAd splashAd, Context context, LinearLayout maskLayout, LinearLayout detailLayout) {
    	manager = spotManager;
        spot = splashAd;
        this.context = context;
        this.maskLayout = maskLayout;
        // This constructor takes the detail layout last, unlike the inline variant's argument
        // order.
        buttonLayout = detailLayout;
    }

    @Override
    public void onClick(View view) {
        AppDownloader downloader = new AppDownloader(context);
        downloader.download(spot.getClickEffect());
        maskLayout.setVisibility(View.INVISIBLE);
        buttonLayout.setVisibility(View.INVISIBLE);
        
        // Expects the dialog still to be set. Cancelling runs SpotCancelListener before the static
        // reference is cleared for the next showDialog.
        SpotManager.dialog.cancel();
        SpotManager.dialog = null;
    }
}
