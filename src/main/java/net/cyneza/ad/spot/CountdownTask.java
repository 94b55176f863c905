/*
 * Background countdown that posts a CountdownUpdater, sleeps one second and decrements the
 * helper's shared countdownSeconds until it reaches zero.
 */
package net.cyneza.ad.spot;

import android.os.AsyncTask;
import android.widget.TextView;

class CountdownTask extends AsyncTask<Void, Void, Boolean> {
	final AdLayoutHelper layoutHelper;

	TextView countdownView;

	CountdownTask(AdLayoutHelper layoutHelper, TextView countdownView, int countdownSeconds) {

		this.layoutHelper = layoutHelper;
		this.countdownView = countdownView;

		layoutHelper.countdownSeconds = countdownSeconds;
	}

	protected Boolean countdownInBackground(Void... params) {
		// The label update is posted before each decrement, so a start of 3 normally shows 3, 2
		// and 1. AdLoadTask stops retrying once the value hits 0.
		while (layoutHelper.countdownSeconds > 0) {
			AdLayoutHelper.handler.post(new CountdownUpdater(this));
			try {
				Thread.sleep(1000);
			} catch (Exception ie) {
				ie.printStackTrace();
			}
			layoutHelper.countdownSeconds--;
		}
		return null;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return countdownInBackground(params);
	}

}
