/*
 * Chrome client for the ad activity's WebView: it hides the activity's progress bar once loading
 * reports full progress, and it claims every request to open a new window without creating one.
 */
package net.cyneza.ad.spot;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdChromeClient extends WebChromeClient {

	final AdSpotActivity activity;

	AdChromeClient(AdSpotActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// Progress runs from 0 to 100, and the bar may be null, so it is checked before use.
		if (progress >= 100) {

			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}
}
