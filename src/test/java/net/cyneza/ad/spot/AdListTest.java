/*
 * Robolectric tests of loading the splash ad list. They check which ads a publisher gets, how the
 * list and its images are cached, when the cache is reused or replaced, and what an error answer
 * leaves behind. Each test starts from Stand.start and loads through Stand.load or SplashAdLoader,
 * then checks the requests the server recorded.
 */
package net.cyneza.ad.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Arrays;

import adserver.AdServer;

import net.cyneza.ad.spot.api.ApiResponse;
import net.cyneza.ad.spot.util.SdkPreferences;
import net.cyneza.ad.spot.util.SdkSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdListTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Stand.start();
	}

	@Test
	public void initLoadsTheProductsAdsLessInstalledAppsAndCachesThem() {
		// With this package installed, the list holds a1 to a3 and a4's image is never cached. The
		// tests without it see four ads.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		installed.versionName = "2.0";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(activity.getPackageManager()).installPackage(installed);

		Stand.load(activity, "1001");

		assertEquals(Arrays.asList("a1", "a2", "a3"), Stand.adIds());
		// Expects exactly one splash request, and it must carry the publisher id given to
		// Stand.load.
		assertEquals(1, Stand.requests("splash.bin").size());
		assertTrue(Stand.requests("splash.bin").get(0).contains("publisherId=1001"));
		assertTrue(Stand.cached("spot.dat").isFile());
		// Images are fetched in the background, so the test polls until the file named by each ad
		// id exists.
		Stand.waitFor(() -> Stand.cached("a1").isFile() && Stand.cached("a2").isFile() && Stand.cached("a3").isFile());
		assertFalse(Stand.cached("a4").exists());
	}

	@Test
	public void anotherPublisherIdDropsTheCachedListAndItsImages() throws Exception {
		Stand.load(activity, "1001");
		Stand.waitFor(() -> Stand.cached("a3").isFile());

		// A fresh start with another publisher id must replace the cached list and delete the
		// first publisher's images.
		activity = Stand.start();
		Stand.load(activity, "1002");

		assertEquals(Arrays.asList("b1", "b2"), Stand.adIds());
		assertFalse(Stand.cached("a1").exists() || Stand.cached("a2").exists() || Stand.cached("a3").exists());
		assertTrue(AdUtil.readFileText(AdUtil.getCacheDirectory(), "spot.dat").contains("\"b1\""));
	}

	@Test
	public void aCachedListThatDoesNotParseIsLoadedAnew() {
		// The cache file holds a truncated JSON array, so the load has to ignore it and ask the
		// server.
		AdUtil.writeFileText(AdUtil.getCacheDirectory(), "{\"splashAd\":[", "spot.dat");

		Stand.load(activity, "1001");

		assertEquals(4, SpotManager.ads.size());
		assertEquals(1, Stand.requests("splash.bin").size());
	}

	@Test
	public void aListCachedUnderThreeHoursAgoLoadsWithoutTheServer() {
		Stand.load(activity, "1001");
		// Clearing the recorded requests and the in-memory list makes the next load depend only on
		// the cache file and its saved load time.
		AdServer.requests.clear();
		SpotManager.ads = null;

		assertEquals(0, new SplashAdLoader(activity).load().code);
		assertEquals(4, SpotManager.ads.size());
		assertTrue(Stand.requests("splash.bin").isEmpty());

		// Backdates the load time to three hours and one second ago, just past the limit, so the
		// next load goes to the server again.
		SdkPreferences.saveLastLoadTime(activity, System.currentTimeMillis() - 3 * 60 * 60 * 1000 - 1000);
		new SplashAdLoader(activity).load();
		assertEquals(1, Stand.requests("splash.bin").size());
	}

	@Test
	public void anErrorAnswerLeavesNoList() {
		// Publisher 999 gets an error code from the server in these tests.
		SdkSession.getInstance().init(activity, "999", "app1");

		ApiResponse response = new SplashAdLoader(activity).load();

		assertNotEquals(0, response.code);
		assertNull(SpotManager.ads);
		assertFalse(Stand.cached("spot.dat").exists());
		// no answer, or one without a code, is an error too
		assertNotEquals(0, new SplashAdLoader(activity).handleResponse(null).code);
		// A null answer gives NO_ANSWER directly. An object without a code gets optInt's default,
		// which is also NO_ANSWER, so neither one reaches parseData.
		assertNotEquals(0, new SplashAdLoader(activity).handleResponse(new JSONObject()).code);
	}
}
