/*
 * Rewrites the countdown label with countdownSeconds as read when this runs on the handler thread,
 * not when it was posted.
 */
package net.cyneza.ad.spot;

import android.text.Html;

class CountdownUpdater implements Runnable {
	final CountdownTask task;

	CountdownUpdater(CountdownTask countdownTask) {
		task = countdownTask;
	}

	public void run() {
		task.countdownView.setText(Html.fromHtml("剩余  <font color='red'><B>" + task.layoutHelper.countdownSeconds + "</B></font> 秒"));
	}
}
