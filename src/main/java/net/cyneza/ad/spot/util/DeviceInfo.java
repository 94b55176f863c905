/*
 * Reads the device's ANDROID_ID once through SdkSession's context and keeps it in one shared
 * instance. SdkSession must be initialised before the first call.
 */
package net.cyneza.ad.spot.util;

import android.provider.Settings;

public class DeviceInfo {

	private static DeviceInfo instance;

	public String deviceId;

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
			instance.deviceId = Settings.Secure.getString(SdkSession.getInstance().getContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return instance;
	}
}
