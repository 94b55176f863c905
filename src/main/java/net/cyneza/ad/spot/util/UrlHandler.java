package net.cyneza.ad.spot.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.cyneza.ad.spot.AdSpotActivity;

/**
 * Handles a link clicked in AdSpotActivity's page.
 */
public class UrlHandler {

	private Context context;

	public UrlHandler(Context context) {
		this.context = context;
	}

	/**
	 * An http(s) page opens in a new AdSpotActivity; an .apk or any other address goes to
	 * AppDownloader.
	 */
	public void handleUrl(Context context, String url) {
		if (url.startsWith("http") && !url.toLowerCase().endsWith(".apk")) {
			Intent intent = new Intent(context, AdSpotActivity.class);
			intent.setData(Uri.parse(url));
			intent.putExtra(IntentParser.EXTRA_MODE, 1);
			context.startActivity(intent);
		} else {
			new AppDownloader(this.context).download(url);
		}
	}
}
