/*
 * Every value lives in one private SharedPreferences file, and each save uses commit, which writes
 * before returning.
 */
package net.cyneza.ad.spot.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one store of settings. AdManager reads and writes the same keys.
 */
public class SdkPreferences {

	/**
	 * These keys are package-private because AdManager reads with the same constants, so renaming
	 * one changes both the reader and the writer.
	 */
	static final String LAST_SHOW_TIME = "lastShowTime";

	static final String SPLASH_MIN_IDLE_TIME = "splashMinIdleTime";

	static final String LAST_LOAD_TIME = "lastLoadTime";

	/**
	 * The file is looked up on every call. Its name is the one DownloadTest reads points from.
	 */
	static SharedPreferences get(Context context) {
		return context.getSharedPreferences("cyneza_spot", Context.MODE_PRIVATE);
	}

	public static void savePublisherId(Context context, String publisherId) {
		get(context).edit().putString("publisherId", publisherId).commit();
	}

	public static String getPublisherId(Context context) {
		// Returns null until savePublisherId has run.
		return get(context).getString("publisherId", null);
	}

	public static void saveAppId(Context context, String appId) {
		get(context).edit().putString("appId", appId).commit();
	}

	public static String getAppId(Context context) {
		return get(context).getString("appId", null);
	}

	/**
	 * The least time between two shows, in seconds.
	 */
	public static void saveSplashMinIdleTime(Context context, int seconds) {
		get(context).edit().putInt(SPLASH_MIN_IDLE_TIME, seconds).commit();
	}

	public static void saveLastShowTime(Context context, long time) {
		get(context).edit().putLong(LAST_SHOW_TIME, time).commit();
	}

	public static void saveLastLoadTime(Context context, long time) {
		get(context).edit().putLong(LAST_LOAD_TIME, time).commit();
	}

	/**
	 * Returns 0 when no load has ever been saved. Any age check against the current time then sees
	 * the list as stale, as in SpotLoadTask.
	 */
	public static long getLastLoadTime(Context context) {
		return get(context).getLong(LAST_LOAD_TIME, 0L);
	}
}
