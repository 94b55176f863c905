/*
 * Background task that polls SpotManager for an inline ad view until one is built or the shared
 * countdown reaches zero. It then hands the view to the UI thread through AddAdViewRunnable.
 */
package net.cyneza.ad.spot;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AdLoadTask extends AsyncTask<Void, Void, Boolean> {
	final AdLayoutHelper layoutHelper;

	Context context;
	RelativeLayout container;
	TextView countdownView;

	LinearLayout adView;
	int screenHeight = 0;
	int adSize = 0;

	AdLoadTask(AdLayoutHelper layoutHelper, Context context, RelativeLayout container, TextView countdownView) {
		this.layoutHelper = layoutHelper;
		this.context = context;
		this.container = container;
		this.countdownView = countdownView;
	}

	protected Boolean loadAdInBackground(Void... params) {
		try {
			screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
			// Square side used on short landscape screens: a 480-pixel height gives (480 - 75) * 5
			// / 6 = 337 with integer division.
			adSize = (screenHeight - 75) * 5 / 6;

			// Each pass tries once and then sleeps 500 ms, so a 5-second countdown allows about
			// ten attempts. An exception ends the loop quietly, and the task result is always
			// null.
			while (layoutHelper.countdownSeconds > 0) {

				layoutHelper.lastCountdownSeconds = layoutHelper.countdownSeconds;

				// Landscape screens no taller than 480 pixels get a square ad of side adSize;
				// otherwise SpotManager picks the inline size.
				if (((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && screenHeight <= 480) {

					adView = SpotManager.getInstance().createSizedInlineLayout(context, adSize, adSize);
				} else {
					adView = SpotManager.getInstance().createInlineLayout(context);
				}

				if (adView != null) {
					// The view is attached on the handler's thread because views are added on the
					// UI thread; the break stops further polling.
					AdLayoutHelper.handler.post(new AddAdViewRunnable(this));
					break;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadAdInBackground(params);
	}

}
