package net.cyneza.ad.spot.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One request to the ad server: load() posts it, and parseData reads a successful answer.
 */
public abstract class AdLoader {

	/**
	 * The code of a missing or unreadable answer.
	 */
	public static final int NO_ANSWER = -1;

	protected Context context;

	public abstract ApiResponse load();

	public abstract void parseData(JSONObject jsonObject, ApiResponse apiResponse);

	/**
	 * The Bundle's values as form pairs; a null value is left out.
	 */
	public static ArrayList toParamList(Bundle params) {
		ArrayList pairs = new ArrayList();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value != null) {
				pairs.add(new BasicNameValuePair(key, String.valueOf(value)));
			}
		}
		return pairs;
	}

	public ApiResponse parseResponse(JSONObject jsonObject) {
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.code = jsonObject == null ? NO_ANSWER : jsonObject.optInt("code", NO_ANSWER);
		return apiResponse;
	}

	public ApiResponse handleResponse(JSONObject jsonObject) {
		ApiResponse apiResponse = parseResponse(jsonObject);
		if (apiResponse.code == 0) {
			parseData(jsonObject, apiResponse);
		}
		return apiResponse;
	}
}
