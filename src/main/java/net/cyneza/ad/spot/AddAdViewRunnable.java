/*
 * Runs on the handler's thread to attach the loaded ad view and pin the countdown label to the
 * ad's top-right corner.
 */
package net.cyneza.ad.spot;

import android.widget.RelativeLayout;

class AddAdViewRunnable implements Runnable {
	final AdLoadTask task;

	AddAdViewRunnable(AdLoadTask task) {
		this.task = task;
	}

	public void run() {

		task.container.addView(task.adView);
		// The id gives the rules below a target: ALIGN_TOP and ALIGN_RIGHT on id 1 overlay the
		// label on the ad's top-right corner.
		task.adView.setId(1);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_TOP, task.adView.getId());
		params.addRule(RelativeLayout.ALIGN_RIGHT, task.adView.getId());
		int screenSizeLevel = AdUtil.getScreenSizeLevel(task.context);
		// Margins are 4 pixels for the 240 and 320 buckets and 5 pixels otherwise.
		if (screenSizeLevel == 320) {

			params.topMargin = 4;
			params.rightMargin = 4;
		} else if (screenSizeLevel == 240) {

			params.topMargin = 4;
			params.rightMargin = 4;
		} else {
			params.topMargin = 5;
			params.rightMargin = 5;
		}
		task.container.addView(task.countdownView, params);
	}

}
