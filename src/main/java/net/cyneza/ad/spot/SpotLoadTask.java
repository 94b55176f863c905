package net.cyneza.ad.spot;

import android.content.Context;
import android.os.AsyncTask;

import net.cyneza.ad.spot.api.ApiResponse;
import net.cyneza.ad.spot.util.AdManager;

/**
 * Loads the ad list for showDialog, then shows the dialog.
 */
class SpotLoadTask extends AsyncTask<Void, Void, ApiResponse> {
	final SpotManager manager;
	private Context context;
	private int theme;

	SpotLoadTask(SpotManager manager, Context context, int theme) {
		this.manager = manager;
		this.context = context;
		this.theme = theme;
	}

	@Override
	protected ApiResponse doInBackground(Void... params) {
		return new SplashAdLoader(context).load();
	}

	/**
	 * Shows only when the server answered now: a failed load, or an old cached list served while
	 * the server fails, would make showDialog load again and again.
	 */
	@Override
	protected void onPostExecute(ApiResponse response) {
		if (response.code == 0 && System.currentTimeMillis() - AdManager.getLastFetchTime(context) <= 60 * 60 * 1000 * 3) {
			manager.showDialog(context, theme);
		}
	}
}
