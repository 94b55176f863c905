package net.cyneza.ad.spot.api;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Reports an installed app to the ad server; the answer's data is the points it grants.
 */
public class InstallLogRequest extends AdLoader {

	private Bundle params;

	public InstallLogRequest(Context context, Bundle params) {
		this.context = context;
		this.params = params;
	}

	@Override
	public ApiResponse load() {
		return handleResponse(new HttpPoster().post("https://test.adserver.example/appscore4/install.bin",
				toParamList(params)));
	}

	@Override
	public void parseData(JSONObject jsonObject, ApiResponse apiResponse) {
		apiResponse.data = Integer.valueOf(jsonObject.optInt("points", 0));
	}
}
