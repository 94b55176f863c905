/*
 * Robolectric tests of AdSpotActivity by its mode extra. Modes 1 and 2 load the intent's address
 * in a WebView; with no mode the activity finishes at once, and mode 3 finishes after starting the
 * app download. The second test drives the page's WebViewClient with a tel: link, an http page and
 * an .apk link.
 */
package net.cyneza.ad.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.cyneza.ad.spot.util.IntentParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSpotActivityTest {

	private static final String PAGE = "https://test.adserver.example/appscore4/page/a3.html";

	private static final String APP = "https://test.adserver.example/appscore4/apk/a2.apk";

	private Application application;

	@Before
	public void setUp() throws Exception {
		application = Stand.start().getApplication();
	}

	/**
	 * A null mode leaves the extra out, so parseMode reads its default of 0.
	 */
	private AdSpotActivity start(String address, Integer mode) {
		Intent intent = new Intent(application, AdSpotActivity.class).setData(Uri.parse(address));
		if (mode != null) {
			intent.putExtra(IntentParser.EXTRA_MODE, mode);
		}
		return Robolectric.buildActivity(AdSpotActivity.class, intent).create().get();
	}

	private WebView webView(AdSpotActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The WebView is the first child of the content view's first child, so this depends on the
		// activity's view tree.
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void pageModesLoadTheAddressAndOtherModesFinish() {
		assertEquals(PAGE, shadowOf(webView(start(PAGE, 1))).getLastLoadedUrl());
		assertEquals(PAGE, shadowOf(webView(start(PAGE, 2))).getLastLoadedUrl());
		assertTrue(start(PAGE, null).isFinishing());

		// Mode 3 downloads in the background, and polling for a2.apk in the cache shows that the
		// download ran.
		assertTrue(start(APP, 3).isFinishing());
		Stand.waitFor(() -> Stand.cached("a2.apk").isFile());
	}

	@Test
	public void linksInThePage() {
		WebView page = webView(start(PAGE, 1));

		// The client handles a tel: link itself, returning true and starting a dial activity
		// instead of loading the link in the page.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(application).getNextStartedActivity().getAction());

		// An http page that is not an .apk opens a new AdSpotActivity in mode 1. It starts
		// asynchronously, hence the wait.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGE);
		Stand.waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
		Intent next = shadowOf(application).getNextStartedActivity();
		assertEquals(AdSpotActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, IntentParser.parseMode(next));
		assertEquals(Uri.parse(PAGE), next.getData());

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, APP);
		Stand.waitFor(() -> Stand.cached("a2.apk").isFile());
	}
}
