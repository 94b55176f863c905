package net.cyneza.ad.spot.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts ExampleActivity with the ad server stand-in and prints what its screen shows. Not a test:
 * the README's example command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		AdServer.start();
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		View screen = activity.findViewById(android.R.id.content);
		String shown = "";
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String now = describe(screen);
			if (!now.equals(shown)) {
				System.out.println("screen:" + now);
				shown = now;
			}
			Thread.sleep(100);
		}
		// the countdown is over: the activity shows the spot ad dialog, whose close button comes after the ad's delay
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		System.out.println("dialog:" + describe(ShadowDialog.getLatestDialog().findViewById(android.R.id.content)));
	}

	private static String describe(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return " [text \"" + ((TextView) view).getText() + "\"]";
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			String file = shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getDescription();
			return " [ad image " + file.substring(file.lastIndexOf('/') + 1) + "]";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(describe(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
