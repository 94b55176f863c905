/*
 * Hands a tapped ad URL, params[0], to UrlHandler on a background thread, using the web client's
 * activity as the handler's context.
 */
package net.cyneza.ad.spot;

import android.os.AsyncTask;

import net.cyneza.ad.spot.util.UrlHandler;

class UrlOpenTask extends AsyncTask<String, Void, Void> {
	final AdWebViewClient webViewClient;

	UrlOpenTask(AdWebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}

	@Override
	protected Void doInBackground(String... params) {
		return openUrl(params);
	}

	protected Void openUrl(String... params) {
		new UrlHandler(webViewClient.activity).handleUrl(webViewClient.activity, params[0]);
		return null;
	}
}
