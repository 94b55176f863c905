/*
 * Robolectric tests of the spot dialog that AdSpotManager.showSpotAd opens. They check that ads
 * are shown in turn through the stored index, and that nothing new appears within the show
 * interval. They also check how back and the close button behave, that a missing list is loaded
 * and then shown, and that a failed load neither shows anything nor repeats. The helpers reach
 * views by position and name the shown ad by the file its bitmap was decoded from.
 */
package net.cyneza.ad.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import net.cyneza.ad.spot.util.AdManager;
import net.cyneza.ad.spot.util.SdkSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpotDialogTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Stand.start();
	}

	/** The dialog's image container, mask, download button and close button. */
	static ViewGroup root(Dialog dialog) {
		ViewGroup content = dialog.findViewById(android.R.id.content);
		// The dialog's content holds one layout, and its first child is the root, so these
		// positions must match the dialog's view tree.
		return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	static ImageView image(ViewGroup root) {
		return (ImageView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
	}

	/** The cached file that the image was read from, which is named by the ad's id. */
	static String shownAd(ViewGroup root) {
		String description = shadowOf(((BitmapDrawable) image(root).getDrawable()).getBitmap()).getDescription();
		// The bitmap's description ends in the file path, so the text after the last slash is the
		// ad id, such as a1.
		return description.substring(description.lastIndexOf('/') + 1);
	}

	@Test
	public void showsTheAdsInTurnWithTheCloseButtonAfterTheAdsDelay() {
		Stand.load(activity, "1001");

		AdSpotManager.showSpotAd(activity);

		Dialog first = SpotManager.dialog;
		assertTrue(first.isShowing());
		assertEquals("a1", shownAd(root(first)));
		View close = ((ViewGroup) root(first).getChildAt(3)).getChildAt(0);
		// At 2.9 seconds the close button is still hidden, and by 3.1 seconds it shows, so the
		// ad's delay falls between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.INVISIBLE, close.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertFalse(first.isShowing());

		// The next show picks a2, because the index moved on after a1.
		AdSpotManager.showSpotAd(activity);
		assertEquals("a2", shownAd(root(SpotManager.dialog)));
	}

	@Test
	public void withinTheShowIntervalNothingIsShown() {
		Stand.load(activity, "1002");
		AdSpotManager.showSpotAd(activity);
		Dialog first = SpotManager.dialog;

		// A second call straight away keeps the same dialog, and the index stays at 1.
		AdSpotManager.showSpotAd(activity);
		assertSame(first, SpotManager.dialog);
		assertEquals(1, AdManager.getIndex(activity));

		// Moving the last show a minute back puts it outside publisher 1002's interval, so the
		// next call shows b2.
		AdManager.setLastShowTime(activity, System.currentTimeMillis() - 60 * 1000);
		AdSpotManager.showSpotAd(activity);
		assertNotSame(first, SpotManager.dialog);
		assertEquals("b2", shownAd(root(SpotManager.dialog)));
	}

	@Test
	public void backClosesTheDialogUnlessItIsNotCancelable() {
		Stand.load(activity, "1001");
		AdSpotManager.showSpotAd(activity);
		SpotManager.dialog.onBackPressed();
		assertFalse(SpotManager.dialog.isShowing());

		// With cancel turned off, back leaves the new dialog open.
		AdSpotManager.setIsCancel(false);
		AdSpotManager.showSpotAd(activity);
		SpotManager.dialog.onBackPressed();
		assertTrue(SpotManager.dialog.isShowing());
	}

	@Test
	public void withNoListItLoadsTheListAndThenShows() {
		// Only the ids are set and no list is loaded, so the show must load the list in the
		// background and then open the dialog, hence the wait.
		SdkSession.getInstance().init(activity, "1001", "app1");

		AdSpotManager.showSpotAd(activity);

		Stand.waitFor(() -> SpotManager.dialog != null && SpotManager.dialog.isShowing());
		assertEquals("a1", shownAd(root(SpotManager.dialog)));
		assertEquals(1, Stand.requests("splash.bin").size());
	}

	@Test
	public void aFailedLoadShowsNothingAndIsNotRepeated() throws Exception {
		SdkSession.getInstance().init(activity, "999", "app1");

		AdSpotManager.showSpotAd(activity);

		// Waits for the single request, then sleeps and idles the main looper so any post-load
		// step has run before the checks.
		Stand.waitFor(() -> Stand.requests("splash.bin").size() == 1);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// No dialog and no second request: a failed load neither shows anything nor retries on its
		// own.
		assertNull(SpotManager.dialog);
		assertEquals(1, Stand.requests("splash.bin").size());

		// nor when an old cached list stands in for the failed answer
		AdUtil.writeFileText(AdUtil.getCacheDirectory(), "{\"code\":0,\"productInfo\":{\"productId\":999},\"splashAd\":[]}",
				"spot.dat");
		// A cached list with code 0 now exists, but the server still fails. The recent-fetch check
		// in SpotLoadTask keeps it from showing and reloading, which leaves exactly two requests.
		AdSpotManager.showSpotAd(activity);
		Stand.waitFor(() -> Stand.requests("splash.bin").size() == 2);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, Stand.requests("splash.bin").size());
	}

	@Test
	public void clicksOnTheAdImage() {
		Stand.load(activity, "1001");
		AdSpotManager.showSpotAd(activity);
		ViewGroup root = root(SpotManager.dialog);
		View downloadButton = root.getChildAt(2);

		// an app ad whose app is not installed: the image shows the download button, and hides it
		image(root).performClick();
		// On an ad whose app is not installed, the first click on the image shows the download
		// button and the second hides it.
		assertEquals(View.VISIBLE, downloadButton.getVisibility());
		image(root).performClick();
		assertEquals(View.INVISIBLE, downloadButton.getVisibility());

		// once the app is installed, the image starts it
		Stand.installLaunchable(activity, "com.example.game");
		// Once com.example.game is installed, clicking the image launches it and clears
		// SpotManager.dialog.
		image(root).performClick();
		assertEquals("com.example.game", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		assertNull(SpotManager.dialog);

		// an http ad that opens a new window views its address
		AdManager.setIndex(activity, 2);
		// Index 2 shows a3, an http ad, and clicking its image views the page address.
		AdSpotManager.showSpotAd(activity);
		image(root(SpotManager.dialog)).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://test.adserver.example/appscore4/page/a3.html"), view.getData());
	}
}
