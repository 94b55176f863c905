/*
 * Loads the splash ad list and prefers a cached response stored in spot.dat. The cache is
 * discarded when its productId differs from the session's publisherId, and a new list is fetched
 * when the cache is blank or too old. After a successful fetch, it saves the minimum idle time,
 * resets the last show time, replaces the cache file with its old images and stamps the load time.
 * After a failed fetch, it falls back to the cached text. The chosen JSON goes to handleResponse,
 * and parseData builds SpotManager.ads, skipping ads for installed apps and starting an image
 * download for each ad kept.
 */
package net.cyneza.ad.spot;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import net.cyneza.ad.spot.api.AdLoader;
import net.cyneza.ad.spot.api.ApiResponse;
import net.cyneza.ad.spot.api.HttpPoster;
import net.cyneza.ad.spot.params.ParamBuilder;
import net.cyneza.ad.spot.util.DeviceInfo;
import net.cyneza.ad.spot.util.SdkPreferences;
import net.cyneza.ad.spot.util.SdkSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdLoader extends AdLoader {

	public SplashAdLoader(Context context) {
		this.context = context;
	}

	@Override
	public ApiResponse load() {
		String result = AdUtil.readFileText(AdUtil.getCacheDirectory(),
				"spot.dat");
		JSONObject jsonObject = null;

		if (!AdUtil.isBlank(result)) {
			// Starts as true, so a cache that fails to parse is treated as changed and discarded.
			boolean productChanged = true;
			try {
				jsonObject = new JSONObject(result);
				JSONObject productObject = jsonObject.optJSONObject("productInfo");
				// A cache without productId reads as 0. Against a publisherId of "1234", that
				// counts as a change.
				int oldProductId = productObject.optInt("productId", 0);
				int newProductId = Integer.parseInt(SdkSession.getInstance().publisherId);
				productChanged = oldProductId != newProductId;
			} catch (JSONException e) {
			}
			
			if (productChanged) {
				// a cached list that does not parse has no images to name
				if (jsonObject != null) {
					AdUtil.deleteSplashAdCache(jsonObject);
				}
				// Blanking the text forces the network fetch below.
				result = "";
			}
		}
		// the cached response is used for at most three hours
		if (AdUtil.isBlank(result)
				|| System.currentTimeMillis() - SdkPreferences.getLastLoadTime(context) > 10800000L) {
			ArrayList nameValuePairs = toParamList(ParamBuilder.buildSplashParams(
					DeviceInfo.getInstance().deviceId, SdkSession.getInstance().publisherId,
					SdkSession.getInstance().appId));
			HttpPoster poster = new HttpPoster();
			jsonObject = poster.post("https://test.adserver.example/appscore4/splash.bin",
					nameValuePairs);
			final ApiResponse apiResponse = parseResponse(jsonObject);
			if (apiResponse.code == 0) {
				int minIdleTime = jsonObject.optJSONObject("productInfo")
						.optInt("splashMinIdleTime", 180);
				SdkPreferences.saveSplashMinIdleTime(context, minIdleTime);
				// Resets the last show time to 0 after every successful fetch.
				SdkPreferences.saveLastShowTime(context, 0L);
				File file = new File(AdUtil.getCacheDirectory() + "spot.dat");
				if (file.exists()) {
					try {
						// Old images are deleted here only when the old text is still present.
						// After a product change it is already blank, and its images were deleted
						// above.
						if (!AdUtil.isBlank(result)) {
							JSONObject oldJsonObject = new JSONObject(result);
							AdUtil.deleteSplashAdCache(oldJsonObject);
						}
					} catch (JSONException e) {
					}
					// The old file is removed before the new response is written under the same
					// name.
					file.delete();
				}
				AdUtil.writeFileText(AdUtil.getCacheDirectory(),
						jsonObject.toString(), "spot.dat");
				SdkPreferences.saveLastLoadTime(context,
						System.currentTimeMillis());
			} else {
				try {
					// The failed fetch falls back to the cached text. If that text is blank or
					// does not parse, the file is deleted and jsonObject keeps the failed
					// response.
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					File file = new File(AdUtil.getCacheDirectory()
							+ "spot.dat");
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} else {
			try {
				// The cached text was parsed above without error on this path, so the fresh cache
				// is used as is.
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				File file = new File(AdUtil.getCacheDirectory()
						+ "spot.dat");
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return handleResponse(jsonObject);
	}

	@Override
	public void parseData(JSONObject jsonObject, ApiResponse apiResponse) {
		// A response without "splashAd" leaves SpotManager.ads unchanged.
		if (jsonObject.has("splashAd")) {
			try {
				JSONArray jsonArray = jsonObject.getJSONArray("splashAd");
				ArrayList<SplashAd> list = new ArrayList<SplashAd>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject adObject = jsonArray.getJSONObject(i);
					String packageName = adObject.optString(
							"mcpaPackageName", "");
					// skip ads for apps that are already installed
					if(AdUtil.getNonSystemPackageNames(context).contains(packageName)){
						continue;
					}
					// an ad that lacks a field is left out, not the whole list
					try {
						SplashAd splashAd = new SplashAd();
						splashAd.setId(adObject.getString("id"));
						splashAd.setPackageName(adObject
								.getString("mcpaPackageName"));
						splashAd.setImageUrl(adObject
								.getString("appImageUrl"));
						splashAd.setClickEffect(adObject.getString("clickEffect"));
						splashAd.setDelay(adObject.getInt("delay"));
						// An absent flag means false.
						splashAd.setOpenNewWindow(adObject.optBoolean(
								"openNewWidow", false));
						// The image download starts as each ad is built, keyed by the ad's id,
						// before the ad is added to the list.
						new ImageLoadTask().execute(splashAd.getImageUrl(),
								splashAd.getId());
						list.add(splashAd);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Replaces the whole list, which is empty when every ad was skipped. If the array
				// itself cannot be read, the old list stays.
				SpotManager.ads = list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
