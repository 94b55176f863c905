/*
 * Fetches an ad's app on a background task, saves it in the cache directory under its file name,
 * and hands it to the package installer. A low-importance notification, keyed by the hash of the
 * id, shows during the download; a failed download cancels it. On success, the package inside the
 * archive is recorded in SdkSession.pendingInstalls, and an InstallReceiver filtered to that
 * package is registered on the application context, so a later install can be matched to this
 * download. Addresses that are not http skip all of this and go to an ACTION_VIEW activity.
 */
package net.cyneza.ad.spot.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import net.cyneza.ad.spot.AdUtil;
import net.cyneza.ad.spot.InstallReceiver;
import net.cyneza.ad.spot.model.DownloadInfo;
import net.cyneza.ad.spot.model.InstallEvent;

/**
 * Downloads an ad's app into the cache directory and opens the installer on it; InstallReceiver
 * reports the install.
 */
public class AppDownloader {

	private Context context;

	public AppDownloader(Context context) {
		this.context = context;
	}

	/**
	 * An http(s) address is downloaded; any other address (an app ad's click effect) goes to the
	 * system.
	 */
	public void download(String address) {
		if (address.startsWith("http")) {
			new DownloadTask().execute(address);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
			// FLAG_ACTIVITY_NEW_TASK lets the activity start when the given context is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private class DownloadTask extends AsyncTask<String, Void, File> {

		private DownloadInfo info = new DownloadInfo();

		private NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		@Override
		protected File doInBackground(String... params) {
			// The id is the last path segment with a trailing .apk removed. For a path ending in
			// a2.apk, the file is a2.apk, the id is a2 and encodedId is also a2.
			String name = Uri.parse(params[0]).getLastPathSegment();
			info.id = name.replaceFirst("\\.apk$", "");
			info.encodedId = Uri.encode(info.id);
			// Creating a channel whose id already exists does not add a second one, so every
			// download can make this call.
			nm.createNotificationChannel(new NotificationChannel("download", "Downloads", NotificationManager.IMPORTANCE_LOW));
			// The notification id is the hash of the ad id, so the cancel below can find it again
			// from the id alone.
			nm.notify(info.id.hashCode(), new Notification.Builder(context, "download")
					.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(name).build());
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(new HttpGet(params[0]));
				if (response.getStatusLine().getStatusCode() == 200) {
					File file = new File(AdUtil.getCacheDirectory(), name);
					// The stream is closed in finally even when writeTo throws, and the exception
					// then reaches the catch below.
					FileOutputStream out = new FileOutputStream(file);
					try {
						response.getEntity().writeTo(out);
					} finally {
						out.close();
					}
					return file;
				}
			} catch (Exception e) {
				Logger.error("AppDownloader", "download " + params[0] + " failed: " + e);
			} finally {
				client.getConnectionManager().shutdown();
			}
			// Only a non-200 status or an exception reaches this line, so the notification is
			// removed only when nothing was saved.
			nm.cancel(info.id.hashCode());
			return null;
		}

		@Override
		protected void onPostExecute(File file) {
			// A null file means the download failed, so no installer opens.
			if (file == null) {
				return;
			}
			// Reads the package name from the saved archive. If the file is not a readable
			// package, this gives null: the installer still opens, but no install is tracked.
			PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
			if (archive != null) {
				InstallEvent event = new InstallEvent();
				event.downloadInfo = info;
				event.startTime = new Date();
				// The map key and the receiver's filterPackageName are the same package name,
				// which ties a later install broadcast to this download's InstallEvent.
				SdkSession.getInstance().pendingInstalls.put(archive.packageName, event);
				InstallReceiver receiver = new InstallReceiver();
				receiver.filterPackageName = archive.packageName;
				IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
				filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
				filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
				filter.addDataScheme("package");
				// Registering on the application context lets the receiver outlive the dialog or
				// activity that began the download. DownloadTest checks that it is gone after the
				// matching install.
				context.getApplicationContext().registerReceiver(receiver, filter);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
