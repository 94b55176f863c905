/*
 * Robolectric tests of the dialog's download button. For an ad whose address is an http .apk, the
 * click closes the dialog, saves the archive in the cache, opens the installer and leaves one
 * notification. The matching install broadcast then launches the app, clears the notification,
 * unregisters the receiver, credits 20 points and posts the install log. For an app ad, the click
 * only views its market address.
 */
package net.cyneza.ad.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import net.cyneza.ad.spot.util.AdManager;
import net.cyneza.ad.spot.util.SdkSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private Activity activity;

	private Application application;

	@Before
	public void setUp() throws Exception {
		activity = Stand.start();
		application = activity.getApplication();
	}

	/**
	 * Returns true while any InstallReceiver is registered on the application.
	 */
	private boolean receiverRegistered() {
		for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver instanceof InstallReceiver) {
				return true;
			}
		}
		return false;
	}

	private void broadcastAdded(String packageName) {
		application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		// Broadcasts are delivered on the main looper, so the looper runs until idle before the
		// test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theDownloadButtonFetchesTheAppAndItsInstallIsReported() {
		Stand.load(activity, "1001");
		// Index 1 makes the dialog show a2, the ad whose address is an http .apk.
		AdManager.setIndex(activity, 1);
		AdSpotManager.showSpotAd(activity);
		Dialog dialog = SpotManager.dialog;

		SpotDialogTest.root(dialog).getChildAt(2).performClick();

		assertFalse(dialog.isShowing());
		Stand.waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
		Intent installer = shadowOf(application).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(Stand.cached("a2.apk")), installer.getData());
		assertTrue(Stand.cached("a2.apk").isFile());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());

		// another package's install changes nothing
		broadcastAdded("com.example.other");
		// An unrelated package leaves the receiver registered and the pending entry in place.
		assertTrue(receiverRegistered());
		// com.example.reader is the package read from a2.apk by getPackageArchiveInfo.
		assertTrue(SdkSession.getInstance().pendingInstalls.containsKey("com.example.reader"));

		// The app must be launchable for the install handling to start it.
		Stand.installLaunchable(activity, "com.example.reader");
		broadcastAdded("com.example.reader");

		assertEquals("com.example.reader", shadowOf(application).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(0, shadowOf(notifications).size());
		assertFalse(receiverRegistered());
		// The points arrive after the install log is answered, off the main thread, so the test
		// polls until they reach 20.
		Stand.waitFor(() -> activity.getSharedPreferences("cyneza_spot", 0).getInt("points", 0) == 20);
		String log = Stand.requests("install.bin").get(0);
		assertTrue(log.contains("downAppId=a2") && log.contains("startInstall=") && log.contains("endInstall="));
	}

	@Test
	public void theDownloadButtonOfAnAppAdViewsItsClickEffect() {
		Stand.load(activity, "1001");
		// With the default index of 0 the dialog shows a1, an app ad whose click effect is a
		// market address, so AppDownloader passes it straight to ACTION_VIEW.
		AdSpotManager.showSpotAd(activity);

		SpotDialogTest.root(SpotManager.dialog).getChildAt(2).performClick();

		Intent view = shadowOf(application).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("market://details?id=com.example.game"), view.getData());
	}
}
