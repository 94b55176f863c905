package net.cyneza.ad.spot.util;

import android.content.Context;

import java.util.HashMap;

/**
 * The ids that AdSpotManager.init was given, and the downloads waiting for their install.
 */
public class SdkSession {

	private static SdkSession instance = new SdkSession();

	public String publisherId;

	public String appId;

	/**
	 * Package name to the InstallEvent of its download.
	 */
	public HashMap pendingInstalls = new HashMap();

	public static SdkSession getInstance() {
		return instance;
	}

	public void init(Context context, String publisherId, String appId) {
		AppHolder.getInstance().init(context);
		this.publisherId = publisherId;
		this.appId = appId;
	}

	public Context getContext() {
		return AppHolder.getInstance().getContext();
	}
}
