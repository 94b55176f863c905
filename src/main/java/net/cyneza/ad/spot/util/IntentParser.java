package net.cyneza.ad.spot.util;

import android.content.Intent;

public class IntentParser {

	/**
	 * The extra that carries AdSpotActivity's mode: 1 web page, 2 ad page, 3 download.
	 */
	public static final String EXTRA_MODE = "mode";

	/**
	 * An intent without a mode gives 0.
	 */
	public static int parseMode(Intent intent) {
		return intent.getIntExtra(EXTRA_MODE, 0);
	}
}
