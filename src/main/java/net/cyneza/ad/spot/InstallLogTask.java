/*
 * Sends one install event through the receiver's commitInstallLog on a background thread. Back on
 * the UI thread, it logs the outcome and credits the returned points through AdManager. The
 * constructor fills a missing start or end time with the current time before logging the start
 * time.
 */
package net.cyneza.ad.spot;

import android.os.AsyncTask;

import java.util.Date;

import net.cyneza.ad.spot.api.ApiResponse;
import net.cyneza.ad.spot.model.InstallEvent;
import net.cyneza.ad.spot.util.AdManager;
import net.cyneza.ad.spot.util.Logger;

class InstallLogTask extends AsyncTask<Void, Void, ApiResponse> {

	final InstallReceiver receiver;
	InstallEvent log;

	public InstallLogTask(InstallReceiver receiver, InstallEvent log) {
		this.receiver = receiver;
		this.log = log;
		if (log.startTime == null) {
			log.startTime = new Date();
		}
		if (log.endTime == null) {
			log.endTime = new Date();
		}
		Logger.info(InstallReceiver.TAG, String.format("[commit install log ] StartTime time long:%d", log.startTime.getTime()));
	}

	protected ApiResponse doCommit(Void... params) {
		return receiver.commitInstallLog(log);
	}

	protected void handleCommitResult(ApiResponse response) {
		// Code 0 marks success; any other code, or a null response, only logs a failure.
		if (response != null && response.code == 0) {
			Logger.info(InstallReceiver.TAG, String.format("[commit install log ] success, formId=%s", log.downloadInfo.id));
			try {
				// data is expected to hold an Integer. A missing or differently typed value
				// throws, and the points update is skipped silently.
				int point = (Integer) response.data;
				AdManager.updatePoints(receiver.context, point);
			} catch (Exception exception) {
			}

		} else {
			Logger.info(InstallReceiver.TAG, String.format("[commit install log ] failed, formId=%s", log.downloadInfo.id));
		}
	}

	@Override
	protected ApiResponse doInBackground(Void... params) {
		return doCommit(params);
	}

	@Override
	protected void onPostExecute(ApiResponse result) {
		handleCommitResult(result);
	}

}
