package net.cyneza.ad.spot.util;

import android.content.Context;

/**
 * Holds the application context; SdkSession hands out the same one.
 */
public class AppHolder {

	private static AppHolder instance = new AppHolder();

	private Context context;

	public static AppHolder getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
