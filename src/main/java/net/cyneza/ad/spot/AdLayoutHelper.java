/*
 * Builds the countdown ad layout and starts the two background tasks that fill it. createAdView
 * returns a vertical root holding a centered RelativeLayout, which AdLoadTask later fills through
 * the shared static handler, plus an optional text view below it. CountdownTask and AdLoadTask
 * share this helper's countdownSeconds: the countdown decrements it once a second, and the load
 * loop keeps retrying until it reaches zero. A single instance is created lazily through
 * getInstance.
 */
package net.cyneza.ad.spot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdLayoutHelper {

	private static AdLayoutHelper instance;
	/**
	 * Bound to the looper of the thread that first loads this class; the tasks post view changes
	 * through it, so that thread needs to be the UI thread.
	 */
	static Handler handler = new Handler();

	/**
	 * Holds the last countdown value that AdLoadTask's retry loop saw.
	 */
	protected int lastCountdownSeconds = 0;
	protected int countdownSeconds = 0;

	protected static AdLayoutHelper getInstance() {
		if (instance == null) {
			instance = new AdLayoutHelper();
		}
		return instance;
	}

	private LinearLayout buildAdLayout(Context context, int countdownSeconds, TextView adMobAd) {
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);

		LinearLayout innerLayout = new LinearLayout(context);
		innerLayout.setGravity(Gravity.CENTER);
		// This weight pairs with the weight 5 given to the optional bottom view, so the two share
		// the root's height by weight.
		innerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));

		RelativeLayout relativeLayout = new RelativeLayout(context);

		TextView countdownView = new TextView(context);
		// Initial label text; CountdownUpdater rewrites it with the same markup on each tick.
		countdownView.setText(Html.fromHtml("剩余  <font color='red'><B>" + countdownSeconds + "</B></font> 秒"));
		countdownView.setTextSize(10);
		countdownView.setTextColor(Color.BLACK);
		countdownView.setPadding(8, 3, 6, 2);

		float[] outerR = new float[] { 0, 0, 12, 12, 0, 0, 12, 12 };// 分别是左上角，右上教，右下角，左下角

		ShapeDrawable drawable = new ShapeDrawable();
		RoundRectShape shape = new RoundRectShape(outerR, null, null);
		drawable.setShape(shape);
		drawable.getPaint().setColor(Color.WHITE);

		countdownView.setBackgroundDrawable(drawable);

		// The CountdownTask constructor sets countdownSeconds before AdLoadTask exists. If the
		// order were reversed, the load loop could see 0 and exit at once. Both run side by side
		// on the thread pool: execute() would run the load loop only after the countdown ended.
		new CountdownTask(this, countdownView, countdownSeconds).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		new AdLoadTask(this, context, relativeLayout, countdownView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		innerLayout.addView(relativeLayout);
		rootLayout.addView(innerLayout);

		// With a null view, the ad area is the root's only child.
		if (adMobAd != null) {
			adMobAd.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 5));
			rootLayout.addView(adMobAd);
		}
		return rootLayout;
	}

	protected View createAdView(Context context, int countdownSeconds, TextView adMobAd) {
		return buildAdLayout(context, countdownSeconds, adMobAd);
	}

	protected Handler getHandler() {
		return handler;
	}

}
