package net.cyneza.ad.spot;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import net.cyneza.ad.spot.util.SdkSession;

import org.robolectric.Robolectric;

/**
 * Test helper: a new host activity with the ad server stand-in running, and the library's
 * process-wide state as a new process has it.
 */
class Stand {

	static Activity start() throws Exception {
		// the last test's image downloads end before this test's cache directory is set
		FutureTask<Void> lastDownloads = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(lastDownloads);
		lastDownloads.get(10, TimeUnit.SECONDS);
		AdServer.start();
		AdServer.requests.clear();
		SpotManager.ads = null;
		SpotManager.dialog = null;
		SpotManager.getInstance().cancelable = true;
		AdUtil.installedPackageNames = null;
		Field initialized = AdSpotManager.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the application context of this test's application, not the last one's
		SdkSession.getInstance().init(activity, null, null);
		return activity;
	}

	/** Loads the product's ad list through AdSpotManager.init, as the host does. */
	static void load(Activity activity, String publisherId) {
		AdSpotManager.init(activity, publisherId, "app1");
		waitFor(() -> SpotManager.ads != null);
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out");
	}

	/** Makes the app launchable, as if it were installed. */
	static void installLaunchable(Activity activity, String packageName) {
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	static List<String> requests(String address) {
		List<String> found = new ArrayList<String>();
		synchronized (AdServer.requests) {
			for (String request : AdServer.requests) {
				if (request.contains(address)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	static List<String> adIds() {
		List<String> ids = new ArrayList<String>();
		for (Object ad : SpotManager.ads) {
			ids.add(((SplashAd) ad).getId());
		}
		return ids;
	}

	static File cached(String name) {
		return new File(AdUtil.getCacheDirectory(), name);
	}
}
