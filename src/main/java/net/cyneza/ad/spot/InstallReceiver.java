/*
 * Watches package broadcasts for the single package named in filterPackageName and ignores every
 * other package. When that package is added and has an entry in the session's pendingInstalls, it
 * removes the entry, stamps the install end time and sends an install log through InstallLogTask.
 * It then launches the app, cancels its download notification and unregisters itself. A replaced
 * broadcast drops the pending entry and unregisters without logging, and other actions are
 * ignored. commitInstallLog posts the download ids and start and end times and returns the
 * server's response.
 */
package net.cyneza.ad.spot;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

import net.cyneza.ad.spot.api.ApiResponse;
import net.cyneza.ad.spot.api.InstallLogRequest;
import net.cyneza.ad.spot.model.DownloadInfo;
import net.cyneza.ad.spot.model.InstallEvent;
import net.cyneza.ad.spot.util.Logger;
import net.cyneza.ad.spot.util.SdkSession;

public class InstallReceiver extends BroadcastReceiver {
	static final String TAG = "----->";
	/**
	 * While this is null, onReceive returns before acting on any broadcast.
	 */
	public String filterPackageName;
	/**
	 * Set on each onReceive. commitInstallLog and cancelNotification read it, so they work only
	 * after a broadcast has arrived.
	 */
	Context context;

	/**
	 * Times are sent as epoch milliseconds. Success is logged only for a non-null response with
	 * code 0, and the response is returned either way, possibly null.
	 */
	ApiResponse commitInstallLog(InstallEvent installVo) {
		Bundle params = new Bundle();
		params.putString("downAppId", installVo.downloadInfo.id);
		params.putLong("startInstall", installVo.startTime.getTime());
		params.putLong("endInstall", installVo.endTime.getTime());
		params.putString("downAppidEncode", installVo.downloadInfo.encodedId);
		InstallLogRequest request = new InstallLogRequest(context, params);
		ApiResponse apiResponse = request.load();
		if (apiResponse != null && apiResponse.code == 0) {
			Logger.info(TAG, "[InstallReceiver] commitInstallLog() success! apkid=" + installVo.downloadInfo.id);
		} else {
			Logger.error(TAG, "[InstallReceiver] commitInstallLog() failed! apkid=" + installVo.downloadInfo.id);
		}
		return apiResponse;
	}

	private void cancelNotification(DownloadInfo downloadInfo) {
		try {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is the hash of the download id, so only a notification posted
			// under that same hash is removed.
			nm.cancel(downloadInfo.id.hashCode());
		} catch (Exception e) {
			Logger.error(TAG, "[InstallReceiver]postNotification() failed:id=" + downloadInfo.id);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (intent == null) {
			return;
		}
		// Package broadcasts carry a "package:" data URI, and its scheme-specific part is the bare
		// package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		Logger.info(TAG, "[InstallReceiver]onReceive() packageName=" + packageName);
		// The match ignores case, so a differently cased name counts as the filtered package.
		if (filterPackageName == null || packageName.compareToIgnoreCase(filterPackageName) != 0) {
			return;
		}
		Logger.info(TAG, "[InstallReceiver]onReceive() action=" + intent.getAction() + ";filterPackageName="
				+ filterPackageName);
		if (Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction())) {
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			if (SdkSession.getInstance().pendingInstalls.containsKey(packageName)) {
				try {
					Logger.info(TAG, "[InstallReceiver] onReceive() ACTION_PACKAGE_ADDED packageName="
							+ packageName);
					InstallEvent installVo = (InstallEvent) SdkSession.getInstance().pendingInstalls.get(packageName);
					if (installVo == null) {
						Logger.info(TAG, "[InstallReceiver] onReceive() ACTION_PACKAGE_ADDED installVo is null !");
					} else {
						// The entry is removed before logging and launching, so a second added
						// broadcast for the package finds nothing to handle.
						SdkSession.getInstance().pendingInstalls.remove(packageName);
						installVo.endTime = new Date();
						InstallLogTask installLogTask = new InstallLogTask(this, installVo);
						installLogTask.execute();
						try {
							// Any failure to launch the app is caught here, so the notification is
							// still cancelled and the receiver still unregistered.
							context.startActivity(context.getPackageManager().getLaunchIntentForPackage(
									packageName));
							Logger.info(TAG, "[InstallReceiver]commitInstallLogTask() start app :" + packageName);
						} catch (Exception e) {
							e.printStackTrace();
							Logger.error(TAG, "[InstallReceiver]commitInstallLogTask() failed! start app :"
									+ packageName);
						}
						cancelNotification(installVo.downloadInfo);
						// Unregistering makes the receiver handle a single install, and it only
						// works if the receiver was registered at runtime.
						context.unregisterReceiver(this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error(TAG, "[InstallReceiver] Intent.ACTION_PACKAGE_ADDED failed! packageName :"
							+ packageName + " !e:" + e);
				}
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			// Handles a replaced package only when it is pending, and then discards the entry
			// without sending an install log.
			if (SdkSession.getInstance().pendingInstalls.containsKey(packageName)) {
				SdkSession.getInstance().pendingInstalls.remove(packageName);
				context.unregisterReceiver(this);
			}
		}
	}

}
