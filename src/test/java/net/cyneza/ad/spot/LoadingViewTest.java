/*
 * Robolectric tests of the start loading view and the inline ad layout. Fewer than five seconds
 * gives a toast and no view. Six seconds shows the first ad with a countdown pinned to its top
 * right corner, and a play event is reported before the countdown ends. The inline layout advances
 * the shared index, wrapping past the end of the list, and raises a width below 200 to 200. An
 * AdViewSchedule reports no play while it is paused or suspended.
 */
package net.cyneza.ad.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;

import net.cyneza.ad.spot.model.ScheduleItem;
import net.cyneza.ad.spot.util.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Stand.start();
	}

	@Test
	public void underFiveSecondsThereIsAToastAndNoView() {
		// Four seconds is below the five-second minimum, so no view is built.
		assertNull(AdSpotManager.getStartLoadingView(activity, 4, null));
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void theCountdownShowsTheInlineAdWhichReportsPlayBeforeTheEnd() {
		Stand.load(activity, "1001");

		View view = AdSpotManager.getStartLoadingView(activity, 6, null);
		activity.setContentView(view);

		RelativeLayout container = (RelativeLayout) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
		// The ad view and the countdown are added once the ad is ready, so the test waits for two
		// children.
		Stand.waitFor(() -> container.getChildCount() == 2);
		View ad = container.getChildAt(0);
		TextView countdown = (TextView) container.getChildAt(1);
		RelativeLayout.LayoutParams corner = (RelativeLayout.LayoutParams) countdown.getLayoutParams();
		// The countdown's layout rules anchor it to the ad's top and right edges.
		assertEquals(ad.getId(), corner.getRule(RelativeLayout.ALIGN_TOP));
		assertEquals(ad.getId(), corner.getRule(RelativeLayout.ALIGN_RIGHT));
		// Seeing 5 and then 4 shows that the text counts down by one each second.
		Stand.waitFor(() -> countdown.getText().toString().contains(" 5 "));
		Stand.waitFor(() -> countdown.getText().toString().contains(" 4 "));

		// 6 - 2 seconds after it was shown, the ad reports a play
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// After four more idle seconds the play event is posted from a background thread, hence
		// the polling.
		Stand.waitFor(() -> Stand.requests("event.bin").size() == 1);
		assertTrue(Stand.requests("event.bin").get(0).contains("adId=a1"));
		assertTrue(Stand.requests("event.bin").get(0).contains("event=play"));
		Stand.waitFor(() -> AdLayoutHelper.getInstance().countdownSeconds == 0);
	}

	@Test
	public void theInlineLayoutTakesTheAdsInTurnAndClampsSmallSizes() {
		Stand.load(activity, "1001");
		// Clears a value that an earlier countdown may have left in the shared AdLayoutHelper
		// instance.
		AdLayoutHelper.getInstance().lastCountdownSeconds = 0;
		// Index 7 lies beyond the four-ad list. Starting from it, the call shows a4 and leaves the
		// index at 0.
		AdManager.setIndex(activity, 7);

		LinearLayout small = SpotManager.getInstance().createSizedInlineLayout(activity, 150, 300);

		assertEquals(0, AdManager.getIndex(activity));
		ViewGroup root = (ViewGroup) small.getChildAt(0);
		assertEquals("a4", SpotDialogTest.shownAd(root));
		// A requested width of 150 comes out as 200, and the height matches it rather than the
		// requested 300.
		assertEquals(200, root.getChildAt(0).getLayoutParams().width);
		assertEquals(200, root.getChildAt(0).getLayoutParams().height);
		ViewGroup large = (ViewGroup) SpotManager.getInstance().createSizedInlineLayout(activity, 300, 300).getChildAt(0);
		assertEquals(300, large.getChildAt(0).getLayoutParams().width);
	}

	@Test
	public void aPausedOrTooSmallAdViewReportsNoPlay() throws Exception {
		AdViewSchedule schedule = new AdViewSchedule();
		ScheduleItem item = new ScheduleItem();
		item.setId("a2");
		// Loading the item gives the schedule the ad id a2 for its reports.
		schedule.callback.onScheduleLoaded(item);

		// Of the delay while paused, the reset while suspended and the final reset, only the final
		// one sends an event.
		schedule.pause();
		schedule.callback.onDelay(item, 2);
		schedule.resume();
		AdViewSchedule.suspended = true;
		schedule.callback.onReset(item);
		AdViewSchedule.suspended = false;
		schedule.callback.onReset(item);

		Stand.waitFor(() -> Stand.requests("event.bin").size() == 1);
		// The extra sleep gives any late background report time to arrive before the count is
		// checked again.
		Thread.sleep(300);
		assertEquals(1, Stand.requests("event.bin").size());
		assertTrue(Stand.requests("event.bin").get(0).contains("adId=a2"));
	}
}
