package net.cyneza.ad.spot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AdLinearLayout extends LinearLayout {

	private Context context;

	public AdLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	public AdLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Sets AdViewSchedule.suspended when either side is under the bucket minimum: 180 for 240, 240
	 * for 320, 300 for 480. The context must be an Activity.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// These are the sizes the parent offered, not the measured size.
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);

		switch (AdUtil.getScreenSizeLevel(context)) {

		case 240:
			if (viewHeight < 180 || viewWidth < 180) {
				AdViewSchedule.suspended = true;
			} else {
				AdViewSchedule.suspended = false;

			}
			break;
		case 320:
			if (viewHeight < 240 || viewWidth < 240) {

				AdViewSchedule.suspended = true;
			} else {
				AdViewSchedule.suspended = false;

			}
			break;
		case 480:
			if (viewHeight < 300 || viewWidth < 300) {

				AdViewSchedule.suspended = true;
			} else {
				AdViewSchedule.suspended = false;
			}
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {

		super.onWindowFocusChanged(hasWindowFocus);

		AdViewSchedule.enabled = hasWindowFocus;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {

		super.onWindowVisibilityChanged(visibility);

		// Resumes the shared ad view schedule when the window becomes visible and pauses it when the
		// window is gone or invisible.
		switch (visibility) {
		case View.VISIBLE:
			SpotManager.getInstance().adViewSchedule.resume();
			break;
		case View.GONE:
		case View.INVISIBLE:
			SpotManager.getInstance().adViewSchedule.pause();

			break;
		}
	}
}
