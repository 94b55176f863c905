/*
 * WebView client for the ad activity. It shows the activity's progress bar while pages and
 * resources load, hides it when a page finishes or fails, and takes over every link load.
 */
package net.cyneza.ad.spot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.cyneza.ad.spot.util.Logger;

class AdWebViewClient extends WebViewClient {

	final AdSpotActivity activity;

	AdWebViewClient(AdSpotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadResource(WebView view, String url) {

		// Runs for each resource, so the bar is shown again while later resources load.
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void onPageFinished(WebView view, String url) {

		Logger.debug(AdSpotActivity.TAG, "onPageFinished : " + url);
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.error(AdSpotActivity.TAG, "[onReceivedError] failingUrl=" + failingUrl);
		// Replaces the failed page with a fixed network-failure message; with a null base URL it
		// loads as a plain data page.
		view.loadDataWithBaseURL(null, "网络连接失败，请检查网络!", "text/html", "utf-8", null);
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	/**
	 * Returning true keeps the WebView from navigating itself. tel: links open the dialer, and
	 * every other URL goes to UrlOpenTask off the UI thread.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			activity.startActivityForResult(intent, 0);
		} else {
			new UrlOpenTask(this).execute(url);
		}
		return true;
	}
}
