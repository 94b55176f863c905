/*
 * Builds and shows interstitial ads from a shared list of SplashAd items, either as a popup Dialog
 * through showDialog or as an embeddable view through createInlineLayout. Both paths wait until
 * the stored interval has passed since the last show, then pick the next ad round-robin through a
 * stored index. Each loads the ad's cached bitmap and stacks the image, a translucent mask and a
 * hidden download button in a RelativeLayout. Click listeners are attached and a ScheduleItem is
 * reported through adViewSchedule.callback. The static dialog is shared with the listener classes,
 * which cancel and clear it, and showDialog starts SpotLoadTask instead of showing when the list
 * is missing or stale.
 */
package net.cyneza.ad.spot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.cyneza.ad.spot.model.ScheduleItem;
import net.cyneza.ad.spot.util.AdManager;
import net.cyneza.ad.spot.util.AppHolder;

public class SpotManager {
	/**
	 * Single instance, created lazily by getInstance behind the private constructor.
	 */
	private static SpotManager instance;

	/**
	 * Shared with the dialog click listeners, which cancel it and set it to null. showDialog
	 * replaces it each time it displays an ad.
	 */
	static Dialog dialog;

	/**
	 * Raw list whose elements are cast to SplashAd. While it is null, both display paths return
	 * without showing anything.
	 */
	protected static ArrayList ads = null;
	
	/**
	 * Chooses a rounded or square shape for the translucent mask in both layouts.
	 */
	private boolean roundCorners = true;
	
	public AdViewSchedule adViewSchedule = new AdViewSchedule(); 

	// 当前对话框中展示的广告
	ScheduleItem currentSpot;

	/**
	 * Only a false value is applied to the dialog, so true keeps the Dialog default of being
	 * cancelable.
	 */
	protected boolean cancelable = true;

	private SpotManager() {
		
	}

	protected static SpotManager getInstance() {
		if (instance == null) {
			instance = new SpotManager();
		}
		return instance;
	}

	/**
	 * Must run after dialog is assigned. The listener then reports currentSpot whenever the dialog
	 * is cancelled, by the back key or by the close and app listeners.
	 */
	private void bindCancelListener() {
		if (dialog != null) {
			dialog.setOnCancelListener(new SpotCancelListener(this));
		}
	}

	protected LinearLayout createInlineLayout(Context context) {
		// Zero width and height select the screen-level default image size in
		// createSizedInlineLayout.
		return createSizedInlineLayout(context, 0, 0);
	}

	/**
	 * Returns the embeddable ad view. It returns null when the interval has not passed, the list
	 * is null or the bitmap is missing. An exception is swallowed, and the method returns whatever
	 * layout had been built by then.
	 */
	protected LinearLayout createSizedInlineLayout(Context context, int width, int height) {
		// Initialises AppHolder with the caller's context the first time either display path runs.
		if (AppHolder.getInstance().getContext() == null) {
			AppHolder.getInstance().init(context);
		}
		
		// 如果传入的宽和高不为0，但是宽和高至少一个值不大于200则重新设置宽高为200*200
		if ((width != 0 && height != 0) && !(width > 200 && height > 200)) {
			width = 200;
			height = 200;
		}
		
		LinearLayout layout = null;
		
		try {
			long last = AdManager.getLastShowTime(context);
			// The interval is stored in seconds, so an interval of 30 needs 30000 ms since the
			// last show. Before that, layout stays null and null is returned.
			if (System.currentTimeMillis() - last >= AdManager
					.getInterval(context) * 1000) {
				if (ads == null) {
					return null;
				}
				// Round-robin selection: with a stored index of 5 and three ads, ads[2] is shown
				// and 0 is stored for the next call.
				int index = AdManager.getIndex(context);
				SplashAd spot = (SplashAd) ads.get(index % ads.size());
				AdManager.setIndex(context, (index + 1) % ads.size());

				if (spot != null) {

					final int screenSizeLevel = AdUtil.getScreenSizeLevel(context);

					// This outer layout is the object returned to the caller.
					layout = new AdLinearLayout(context);
					layout.setGravity(Gravity.CENTER);

					RelativeLayout root = new RelativeLayout(context);
					root.setGravity(Gravity.CENTER);
					
					LinearLayout imageContainer = new LinearLayout(context);
					// Id 1 is the anchor that the mask and download button rules align to.
					imageContainer.setId(1);
					imageContainer.setGravity(Gravity.CENTER);
					imageContainer.setPadding(3, 3, 3, 3);

					LinearLayout.LayoutParams imageParams = null;
					// Explicit sizes take precedence. Otherwise level 320 gets a fixed 270 square,
					// level 240 gets 180, and other levels wrap the bitmap.
					if (width != 0 && height != 0) {
						imageParams = new LinearLayout.LayoutParams(width, height);
					} else {
						if (screenSizeLevel == 320) {
							imageParams = new LinearLayout.LayoutParams(270, 270);
						} else if (screenSizeLevel == 240) {
							imageParams = new LinearLayout.LayoutParams(180, 180);
						} else {
							imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						}
						
					}
					imageContainer.setLayoutParams(imageParams);
					
					// 加入图片
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ScaleType.FIT_XY);
					Bitmap bitmap = null;
					String url = spot.getImageUrl();
					if (!AdUtil.isBlank(url)) {
						try {
							bitmap = AdUtil.loadCachedBitmap(context, url,
									spot.getId());
						} catch (Exception e) {
						}
					}
					// Without a cached bitmap nothing is shown and null is returned, and any load
					// exception above has been ignored.
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						return null;
					}

					// 显示一个半透明遮罩
					LinearLayout bg = new LinearLayout(context);
					// The mask starts hidden; InlineAppClickListener reveals it together with the
					// download button.
					bg.setVisibility(View.INVISIBLE);
					
					ShapeDrawable bgDrawable = null;
					if (roundCorners) {
						int radius = 20;
						if (screenSizeLevel == 320) {
							radius = 12;
						} else if (screenSizeLevel == 240) {
							radius = 8;
						}
						
						float[] outerR = {radius, radius, radius, radius, radius, radius, radius, radius};//圆角半径  
						RoundRectShape rr = new RoundRectShape(outerR, null, null); 
						bgDrawable = new ShapeDrawable(rr);  
						
					} else {
						bgDrawable = new ShapeDrawable(new RectShape());
					}
				      
					// An alpha of 80 out of 255 gives a light black overlay on the image.
					bgDrawable.getPaint().setColor(Color.argb(80, 0, 0, 0));  
					bg.setBackgroundDrawable(bgDrawable);
					RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Aligning all four edges to the image container makes the mask cover exactly
					// the image area.
					bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					// 与图片区域对齐
					bgParams.addRule(RelativeLayout.ALIGN_TOP, imageContainer.getId());
					bgParams.addRule(RelativeLayout.ALIGN_LEFT, imageContainer.getId());
					bgParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageContainer.getId());
					bgParams.addRule(RelativeLayout.ALIGN_RIGHT, imageContainer.getId());

					// 加入“立即免费下载”的按钮
					LinearLayout detailLayout = new LinearLayout(context);
					
					detailLayout.setGravity(Gravity.CENTER);
					
					// The green and gray gradients are combined by createButtonStateDrawable into
					// a state-dependent button background.
					GradientDrawable grad = new GradientDrawable(
							GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
									Color.parseColor("#33AA00"), Color.parseColor("#CCFEBF"), Color.parseColor("#33AA00") });
					
					GradientDrawable grayGrad = new GradientDrawable(
							GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
									Color.parseColor("#cccccc"), Color.parseColor("#eeeeee"), Color.parseColor("#cccccc") });
					grad.setShape(GradientDrawable.RECTANGLE);
					
					int radius = 10;
					if (screenSizeLevel == 320) {
						radius = 6;
					} else if (screenSizeLevel == 240) {
						radius = 4;
					}
					
					float[] radiusArr = {radius, radius, radius, radius, radius, radius, radius, radius};//圆角半径  
					
					grad.setCornerRadii(radiusArr);
					grayGrad.setCornerRadii(radiusArr);
					detailLayout.setBackgroundDrawable(AdUtil.createButtonStateDrawable(grad, grayGrad));

					TextView detailText = new TextView(context);
					
					detailText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					detailText.setGravity(Gravity.CENTER);
					detailText.setText("立即免费下载");
					detailText.setTextSize(15);
					detailText.getPaint().setFakeBoldText(true);
					detailText.setTextColor(Color.BLACK);
					
					detailLayout.addView(detailText);
					RelativeLayout.LayoutParams detailParams = null;
					if (screenSizeLevel == 320) {
						detailParams = new RelativeLayout.LayoutParams(100, 40);
					} else if (screenSizeLevel == 240) {
						detailParams = new RelativeLayout.LayoutParams(100, 30);
					} else {
						detailParams = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, 60);
					}
					detailParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					detailParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageContainer.getId());
					detailParams.addRule(RelativeLayout.ALIGN_LEFT, imageContainer.getId());
					detailParams.addRule(RelativeLayout.ALIGN_RIGHT, imageContainer.getId());
					// After the clamp above, this is true exactly when the size was forced to
					// 200x200, so the small image gets narrower side margins.
					if ((width != 0 && height != 0) && (width <= 200 || height <= 200)) {
						detailParams.bottomMargin = 30;
						detailParams.leftMargin = 20;
						detailParams.rightMargin = 20;
					} else {
						if (screenSizeLevel == 320) {
							detailParams.bottomMargin = 30;
							detailParams.leftMargin = 40;
							detailParams.rightMargin = 40;
						} else if (screenSizeLevel == 240) {
							detailParams.bottomMargin = 20;
							detailParams.leftMargin = 20;
							detailParams.rightMargin = 20;
						} else {
							detailParams.bottomMargin = 30;
							detailParams.leftMargin = 70;
							detailParams.rightMargin = 70;
						}
					}

					// Stays hidden until an image tap on an ad whose package is not installed.
					detailLayout.setVisibility(View.INVISIBLE);
					
					imageContainer.addView(imageView);
					root.addView(imageContainer);
					root.addView(bg, bgParams);
					root.addView(detailLayout, detailParams);
					

					// 为下载按钮设置事件
					detailLayout.setOnClickListener(new InlineDownloadClickListener(this, detailLayout, bg, context, spot));

					// 为图片设置事件
					String clickedUrl = spot.getClickEffect();
					// Targets starting with "http" are treated as links. Any other target gets the
					// install check and prompt toggle.
					if (clickedUrl.startsWith("http")) {
						imageView.setOnClickListener(new InlineUrlClickListener(this, spot, context));
					} else {
						
						imageView.setOnClickListener(new InlineAppClickListener(this, detailLayout, context, spot, bg));
					}

					layout.addView(root);

					// 登记本次展示的广告
					if (AdLayoutHelper.getInstance().lastCountdownSeconds > 0) {
						ScheduleItem schedulable = new ClickableSpotAd(this);
						schedulable.setId(spot.getId());
						schedulable.clickEffect = spot.getClickEffect();
						schedulable.packageName = spot.getPackageName();
						schedulable.imageUrl = spot.getImageUrl();

						adViewSchedule.callback.onScheduleLoaded(schedulable);
						AdManager.setLastShowTime(context, System.currentTimeMillis());

						// For example, a countdown of 5 posts SpotExpireTask after 3000 ms, while
						// a countdown of 1 or 2 posts nothing.
						if (AdLayoutHelper.getInstance().lastCountdownSeconds > 2) {
							AdLayoutHelper.getInstance().getHandler().postDelayed(new SpotExpireTask(this, schedulable),
									(AdLayoutHelper.getInstance().lastCountdownSeconds - 2) * 1000);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return layout;
	}

	/**
	 * Shows the next ad in a Dialog. When the network is up and the list is null or was fetched
	 * more than 10,800,000 ms (three hours) ago, it starts a SpotLoadTask instead and shows
	 * nothing on this call.
	 */
	protected void showDialog(Context context, int theme) {
		if (AppHolder.getInstance().getContext() == null) {
			AppHolder.getInstance().init(context);
		}

		// 3小时取一次广告
		if (AdUtil.isNetworkAvailable(context)
				&& (ads == null || System.currentTimeMillis()
						- AdManager.getLastFetchTime(context) > 60 * 60 * 1000 * 3)) {

			// The load task receives this manager, the context and the theme; this branch does not
			// build a dialog itself.
			SpotLoadTask loadTask = new SpotLoadTask(this, context, theme);
			loadTask.execute();
		} else {
			LinearLayout spotLayout;
			long last = AdManager.getLastShowTime(context);
			if (System.currentTimeMillis() - last >= AdManager
					.getInterval(context) * 1000) {
				// Unlike the inline path, this path also returns early on an empty list.
				if (ads == null || ads.size() <= 0) {
					return;
				}
				int index = AdManager.getIndex(context);
				SplashAd spot = (SplashAd) ads.get(index % ads.size());
				AdManager.setIndex(context, (index + 1) % ads.size());

				// A dialog that is already showing is dismissed, which does not fire the cancel
				// listener, so onReset is reported here for the ad it held.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
					adViewSchedule.callback.onReset(currentSpot);
				}

				// Theme 0 requires an Activity context for the cast below. It picks a translucent
				// built-in theme whose fullscreen variant matches the activity window's
				// FLAG_FULLSCREEN.
				if (theme == 0) {
					int flag = ((Activity) context).getWindow().getAttributes().flags;
					if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
						dialog = new Dialog(context,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					} else {
						dialog = new Dialog(context,
								android.R.style.Theme_Translucent_NoTitleBar);
					}
				} else {
					dialog = new Dialog(context, theme);
				}
				
				if (!cancelable) {
					dialog.setCancelable(cancelable);
				}
				// When the layout is null, the method returns before showing, registering or
				// updating the last show time.
				spotLayout = buildDialogLayout(context, spot);
				if (spotLayout != null) {
					dialog.setContentView(spotLayout);
				} else {
					return;
				}

				// Showing comes first, then the cancel listener is bound, then currentSpot is set.
				// onScheduleLoaded is only reported for a dialog that is actually displayed.
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();

					bindCancelListener();

					ScheduleItem schedulable = new DialogSpotAd(this);
					schedulable.setId(spot.getId());
					schedulable.clickEffect = spot.getClickEffect();
					schedulable.packageName = spot.getPackageName();
					schedulable.imageUrl = spot.getImageUrl();
					
					// Kept so that SpotCancelListener and the next showDialog can report onReset
					// for this ad.
					currentSpot = schedulable;
					adViewSchedule.callback.onScheduleLoaded(schedulable);
					AdManager.setLastShowTime(context,
							System.currentTimeMillis());
				}
			}
		}

	}

	/**
	 * Builds the dialog content: a dark backdrop around a rounded root holding the image, a close
	 * button revealed after the ad's delay, the mask and the hidden download prompt. It returns
	 * null without a bitmap and returns the layout built so far if a later step throws.
	 */
	private LinearLayout buildDialogLayout(final Context context,
			final SplashAd spot) {
		LinearLayout layout = null;

		try {
			final int screenSizeLevel = AdUtil.getScreenSizeLevel(context);
			layout = new AdLinearLayout(context);
			layout.setGravity(Gravity.CENTER);

			// An alpha of 180 darkens the whole dialog area around the ad.
			layout.setBackgroundColor(Color.argb(180, 0, 0, 0));
			RelativeLayout root = new RelativeLayout(context);
			root.setGravity(Gravity.CENTER);
			root.setPadding(3, 3, 3, 3);
			
			// 添加圆角背景
			float[] rootRadii = {6, 6, 6, 6, 6, 6, 6, 6};//圆角半径
			ShapeDrawable rootDrawable =  new ShapeDrawable(new RoundRectShape(rootRadii , null, null));
			// An alpha of 0 keeps the rounded root background fully transparent, so only its
			// padding shapes the layout.
			rootDrawable.getPaint().setARGB(0, 255, 255, 255);
			root.setBackgroundDrawable(rootDrawable);

			LinearLayout imageContainer = new LinearLayout(context);
			imageContainer.setId(1);
			imageContainer.setGravity(Gravity.CENTER);

			// 加入图片
			ImageView imageView = new ImageView(context);
			Bitmap bitmap = null;
			String url = spot.getImageUrl();
			if (!AdUtil.isBlank(url)) {
				try {
					bitmap = AdUtil.loadCachedBitmap(context, url, spot.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageContainer.addView(imageView);
			} else {
				return null;
			}
			// 加入关闭按钮
			LinearLayout closeContainer = new LinearLayout(context);
			closeContainer.setGravity(Gravity.RIGHT);
			closeContainer.setPadding(0, 5, 5, 0);

			ImageView dismissImage = new ImageView(context);
			// Falls back to the platform close icon when the "close" asset bitmap cannot be
			// loaded.
			Bitmap dismissBitmap = AdUtil.loadAssetBitmap(context, "close");
			if (dismissBitmap != null) {
				dismissImage.setImageBitmap(dismissBitmap);
			} else {
				dismissImage
						.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			}
			dismissImage.setMinimumWidth(40);
			dismissImage.setMinimumHeight(40);
			dismissImage.setScaleType(ScaleType.FIT_CENTER);
			dismissImage.setVisibility(View.INVISIBLE);
			// The delay is multiplied by 1000, so a delay of 3 reveals the close button after 3000
			// ms.
			dismissImage.postDelayed(new ShowViewTask(dismissImage), 1000 * spot.getDelay());
			closeContainer.addView(dismissImage);
			dismissImage.setOnClickListener(new DismissClickListener(this));

			RelativeLayout.LayoutParams imageParams = null;
			
			if (screenSizeLevel == 320) {
				imageParams = new RelativeLayout.LayoutParams(270, 270);
			} else if (screenSizeLevel == 240) {
				imageParams = new RelativeLayout.LayoutParams(180, 180);
			} else {
				imageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			
			RelativeLayout.LayoutParams dismissParams = null;
			if (screenSizeLevel == 320) {
				dismissParams = new RelativeLayout.LayoutParams(33, 33);
			} else if (screenSizeLevel == 240) {
				dismissParams = new RelativeLayout.LayoutParams(25, 25);
			} else {
				dismissParams = new RelativeLayout.LayoutParams(50, 50);
			}
			
			// Pins the close button to the image's top-right corner.
			dismissParams.addRule(RelativeLayout.ALIGN_RIGHT, imageContainer.getId());
			dismissParams.addRule(RelativeLayout.ALIGN_TOP, imageContainer.getId());

			// 显示一个半透明遮罩
			LinearLayout bg = new LinearLayout(context);
			bg.setVisibility(View.INVISIBLE);
			
			ShapeDrawable bgDrawable = null;
			if (roundCorners) {
				int radius = 20;
				if (screenSizeLevel == 320) {
					radius = 12;
				} else if (screenSizeLevel == 240) {
					radius = 8;
				}
				float[] outerR = {radius, radius, radius, radius, radius, radius, radius, radius};//圆角半径
				bgDrawable = new ShapeDrawable(new RoundRectShape(outerR , null, null));  
				
			} else {
				bgDrawable = new ShapeDrawable(new RectShape());
			}
			    
			bgDrawable.getPaint().setColor(Color.argb(130, 0, 0, 0));  
			bg.setBackgroundDrawable(bgDrawable);
			RelativeLayout.LayoutParams bgParams = null;

			if (screenSizeLevel == 320) {
				bgParams = new RelativeLayout.LayoutParams(270, 270);
			} else if (screenSizeLevel == 240) {
				bgParams = new RelativeLayout.LayoutParams(180, 180);
			} else {
				// For other levels the mask takes the bitmap's pixel size, so it matches the
				// wrap-content image.
				bgParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
			}
			bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			// 加入“立即免费下载”的按钮
			LinearLayout detailLayout = new LinearLayout(context);
			detailLayout.setGravity(Gravity.CENTER);
			GradientDrawable grad = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							Color.parseColor("#33AA00"), Color.parseColor("#CCFEBF"), Color.parseColor("#33AA00") });
			GradientDrawable grayGrad = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							Color.parseColor("#cccccc"), Color.parseColor("#eeeeee"), Color.parseColor("#cccccc") });
			grad.setShape(GradientDrawable.RECTANGLE);
			
			int radius = 10;
			if (screenSizeLevel == 320) {
				radius = 6;
			} else if (screenSizeLevel == 240) {
				radius = 4;
			}
			
			float[] buttonRadii = {radius, radius, radius, radius, radius, radius, radius, radius};//圆角半径  
			grad.setCornerRadii(buttonRadii);
			grayGrad.setCornerRadii(buttonRadii);
		
			detailLayout.setBackgroundDrawable(AdUtil.createButtonStateDrawable(grad, grayGrad));
			
			TextView detailText = new TextView(context);
			detailText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			detailText.setGravity(Gravity.CENTER);
			detailText.setText("立即免费下载");
			detailText.getPaint().setFakeBoldText(true);
			detailText.setTextSize(15);
			detailText.setTextColor(Color.BLACK);
			detailLayout.addView(detailText);
			
			RelativeLayout.LayoutParams detailParams = null;
			if (screenSizeLevel == 320) {
				detailParams = new RelativeLayout.LayoutParams(100, 40);
			} else if (screenSizeLevel == 240) {
				detailParams = new RelativeLayout.LayoutParams(100, 30);
			} else {
				detailParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 60);
			}
			detailParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			detailParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageContainer.getId());
			detailParams.addRule(RelativeLayout.ALIGN_LEFT, imageContainer.getId());
			detailParams.addRule(RelativeLayout.ALIGN_RIGHT, imageContainer.getId());
			
			// These match the inline path's default margins, because the dialog has no
			// caller-supplied size.
			if (screenSizeLevel == 320) {
				detailParams.bottomMargin = 30;
				detailParams.leftMargin = 40;
				detailParams.rightMargin = 40;
			} else if (screenSizeLevel == 240) {
				detailParams.bottomMargin = 20;
				detailParams.leftMargin = 20;
				detailParams.rightMargin = 20;
			} else {
				detailParams.bottomMargin = 30;
				detailParams.leftMargin = 70;
				detailParams.rightMargin = 70;
			}

			detailLayout.setVisibility(View.INVISIBLE);

			root.addView(imageContainer, imageParams);
			root.addView(bg, bgParams);
			root.addView(detailLayout, detailParams);
			root.addView(closeContainer, dismissParams);

			// 为下载按钮设置事件
			detailLayout.setOnClickListener(new DownloadClickListener(this, spot, context, bg, detailLayout));

			// 为图片设置事件
			String clickedUrl = spot.getClickEffect();
			if (clickedUrl.startsWith("http")) {
				imageView.setOnClickListener(new UrlClickListener(this, spot, context));
			} else {
				// The app listener launches an installed package and closes the dialog, or toggles
				// the download prompt.
				imageView.setOnClickListener(new AppClickListener(this, detailLayout, context, spot, bg));
			}

			// 添加出场动画
			AlphaAnimation openAnim = new AlphaAnimation(0.3f, 1f);
			openAnim.setDuration(500);
			openAnim.setFillAfter(true);//动画执行完保持这种状态
			openAnim.setInterpolator(new DecelerateInterpolator()); //开始时快然后慢
			layout.startAnimation(openAnim);
			
			layout.addView(root);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}

}
