/*
 * Inline counterpart of the dialog app listener. A first tap launches the ad's installed package,
 * or reveals the mask and download button when no launch intent exists. A tap while they are shown
 * hides them again. There is no dialog here, so launching the app leaves the embedded layout in
 * place.
 */
package net.cyneza.ad.spot;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

class InlineAppClickListener implements View.OnClickListener {
    final SpotManager manager;
    private final LinearLayout detailLayout;
    private final Context context;
    private final SplashAd spot;
    private final LinearLayout maskLayout;

    InlineAppClickListener(SpotManager spotManager, LinearLayout detailLayout, Context context, SplashAd splashAd, LinearLayout maskLayout) {
    	manager = spotManager;
        this.detailLayout = detailLayout;
        this.context = context;
        spot = splashAd;
        this.maskLayout = maskLayout;
    }

    @Override
    public void onClick(View view) {
        // A hidden prompt marks the first tap, which tries the launch. A visible prompt means this
        // tap closes it.
        if (detailLayout.getVisibility() != View.VISIBLE) {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(spot.getPackageName());
            
            if (intent != null) {
                context.startActivity(intent);
            } else {
                maskLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
            }
        } else {
        	maskLayout.setVisibility(View.INVISIBLE);
            detailLayout.setVisibility(View.INVISIBLE);
        }
    }
}
