/*
 * Posts a form to the ad server and turns the body of a 200 answer into JSON. InstallLogRequest
 * and EventReporter call it, and AdLoader.handleResponse treats its null as NO_ANSWER.
 */
package net.cyneza.ad.spot.api;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import net.cyneza.ad.spot.util.Logger;

public class HttpPoster {

	/**
	 * Posts the pairs as a form. Returns the answer's JSON, or null when there is no readable
	 * answer.
	 */
	public JSONObject post(String url, ArrayList pairs) {
		// Each call makes a new client, and the finally block shuts it down, so every post frees
		// its connections whether it returns JSON, returns null or throws.
		HttpClient client = new DefaultHttpClient();
		try {
			// Both timeouts are in milliseconds: 180000 allows up to three minutes to connect, and
			// 60000 up to one minute between reads.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 180000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
			HttpResponse response = client.execute(post);
			// Any other status falls through to return null. So does an exception, which includes
			// a body that does not parse as JSON.
			if (response.getStatusLine().getStatusCode() == 200) {
				return new JSONObject(EntityUtils.toString(response.getEntity(), "utf-8"));
			}
		} catch (Exception e) {
			Logger.error("HttpPoster", "post " + url + " failed: " + e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
