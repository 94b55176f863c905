/*
 * Handles taps on an inline ad image whose click target starts with "http". An ad flagged to open
 * a new window opens the URL through an ACTION_VIEW intent; otherwise the URL goes to
 * AppDownloader.
 */
package net.cyneza.ad.spot;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.cyneza.ad.spot.util.AppDownloader;

class InlineUrlClickListener implements View.OnClickListener {
    final SpotManager manager;
    private final Context context;
    private final SplashAd spot;

    InlineUrlClickListener(SpotManager spotManager, SplashAd splashAd, Context context) {
    	manager = spotManager;
    	spot = splashAd;
    	this.context = context;    
    }

    @Override
    public void onClick(View view) {
    	if (spot.isOpenNewWindow()) {
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spot.getClickEffect()));
            context.startActivity(intent);
		} else {
			AppDownloader downloader = new AppDownloader(context);
			downloader.download(spot.getClickEffect());
		}
        
    }
}
