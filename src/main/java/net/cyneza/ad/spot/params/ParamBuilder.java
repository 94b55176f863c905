/*
 * Packs the device, publisher and app ids of a splash request into one Bundle under fixed keys.
 */
package net.cyneza.ad.spot.params;

import android.os.Bundle;

public class ParamBuilder {

	public static Bundle buildSplashParams(String deviceId, String publisherId, String appId) {
		Bundle params = new Bundle();
		params.putString("deviceId", deviceId);
		params.putString("publisherId", publisherId);
		params.putString("appId", appId);
		return params;
	}
}
