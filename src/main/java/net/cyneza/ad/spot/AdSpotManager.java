/*
 * Static entry point for publishers. init runs under a lock: the first call saves the publisher
 * and app ids to preferences and initialises the session, and every call starts a PreloadTask.
 * Showing a spot ad and setting whether it can be cancelled are delegated to the SpotManager
 * singleton. getStartLoadingView builds the launch-screen view only for delays of at least five
 * seconds.
 */
package net.cyneza.ad.spot;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.cyneza.ad.spot.api.PreloadTask;
import net.cyneza.ad.spot.util.SdkPreferences;
import net.cyneza.ad.spot.util.SdkSession;

public class AdSpotManager {

	private static boolean initialized = false;

	/**
	 * Guards initialized, so two threads calling init together cannot both run the first-time
	 * setup.
	 */
	private static Object lock = new Object();
	private AdSpotManager() {
		
	}

	public static View getStartLoadingView(Context context, int launchDelaySeconds, TextView timerView) {
		// A delay of 4 shows a short toast and returns null, while 5 or more is passed on to
		// AdLayoutHelper.
		if (launchDelaySeconds < 5) {
			Toast.makeText(context, "开屏时间不可小于5秒钟", Toast.LENGTH_SHORT).show();
			return null;
		}
		return AdLayoutHelper.getInstance().createAdView(context, launchDelaySeconds, timerView);
	}

	
	public static void init(Context context, String publisherId, String appId) {
		synchronized (lock) {
			if(initialized) {
				// On later calls the ids given are ignored, and only a new preload starts.
				new PreloadTask(context, null).start(false);
			}else{
				initialized = true;
				SdkPreferences.savePublisherId(context, publisherId);
				SdkPreferences.saveAppId(context, appId);
				SdkSession.getInstance().init(context, publisherId, appId);
				new PreloadTask(context, null).start(false);
			}
		}

	}
	public static void setIsCancel(boolean flag){
		SpotManager.getInstance().cancelable=flag;
	}
	
	public static void showSpotAd(Context context){
		// Uses theme 0 when the caller gives none.
		SpotManager.getInstance().showDialog(context, 0);
	}
	public static void showSpotAd(Context context,int theme){
		SpotManager.getInstance().showDialog(context, theme);
	}
}
