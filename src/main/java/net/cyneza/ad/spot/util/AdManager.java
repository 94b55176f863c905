package net.cyneza.ad.spot.util;

import android.content.Context;

/**
 * The show state of the spot ads, kept in SdkPreferences' store.
 */
public class AdManager {

	public static long getLastShowTime(Context context) {
		return SdkPreferences.get(context).getLong(SdkPreferences.LAST_SHOW_TIME, 0L);
	}

	public static void setLastShowTime(Context context, long time) {
		SdkPreferences.saveLastShowTime(context, time);
	}

	/**
	 * The show interval in seconds, as the ad server gave it.
	 */
	public static int getInterval(Context context) {
		return SdkPreferences.get(context).getInt(SdkPreferences.SPLASH_MIN_IDLE_TIME, 0);
	}

	public static long getLastFetchTime(Context context) {
		return SdkPreferences.getLastLoadTime(context);
	}

	/**
	 * The round-robin position in the ad list.
	 */
	public static int getIndex(Context context) {
		return SdkPreferences.get(context).getInt("index", 0);
	}

	public static void setIndex(Context context, int index) {
		SdkPreferences.get(context).edit().putInt("index", index).commit();
	}

	/**
	 * Adds the points that an install earned to those stored.
	 */
	public static void updatePoints(Context context, int points) {
		int stored = SdkPreferences.get(context).getInt("points", 0);
		SdkPreferences.get(context).edit().putInt("points", stored + points).commit();
	}
}
