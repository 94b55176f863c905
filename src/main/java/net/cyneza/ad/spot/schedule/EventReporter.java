package net.cyneza.ad.spot.schedule;

import android.os.Bundle;

import net.cyneza.ad.spot.api.AdLoader;
import net.cyneza.ad.spot.api.HttpPoster;

/**
 * Sends an ad's play events to the ad server, off the UI thread.
 */
public class EventReporter {

	public static void report(String adId, String event, String adType, String trackId) {
		final Bundle params = new Bundle();
		params.putString("adId", adId);
		params.putString("event", event);
		params.putString("adType", adType);
		params.putString("trackId", trackId);
		new Thread() {
			@Override
			public void run() {
				new HttpPoster().post("https://test.adserver.example/appscore4/event.bin", AdLoader.toParamList(params));
			}
		}.start();
	}
}
