/*
 * Handles the inline download button. It hides the mask and button first, shows a short
 * downloading toast, then passes the ad's click target to AppDownloader. No dialog is touched.
 */
package net.cyneza.ad.spot;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import net.cyneza.ad.spot.util.AppDownloader;

class InlineDownloadClickListener implements View.OnClickListener {
    final SpotManager manager;
    private final LinearLayout buttonLayout;
    private final Context context;
    private final LinearLayout maskLayout;
    private final SplashAd spot;

    InlineDownloadClickListener(SpotManager spotManager, LinearLayout detailLayout, LinearLayout maskLayout, Context context, SplashAd splashAd) {
    	manager = spotManager;
    	buttonLayout = detailLayout;
        this.maskLayout = maskLayout;
        this.context = context;
        spot = splashAd;
    }

    @Override
    public void onClick(View view) {
    	maskLayout.setVisibility(View.INVISIBLE);
    	buttonLayout.setVisibility(View.INVISIBLE);
    	Toast.makeText(context, "正在下载中...", Toast.LENGTH_SHORT).show();
        AppDownloader downloader = new AppDownloader(context);
        downloader.download(spot.getClickEffect());
    
    }
}
