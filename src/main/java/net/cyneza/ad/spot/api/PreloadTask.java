package net.cyneza.ad.spot.api;

import android.content.Context;

import net.cyneza.ad.spot.SplashAdLoader;

/**
 * Loads the ad list on a thread of its own, then runs the listener, if any.
 */
public class PreloadTask extends Thread {

	private Context context;

	private Runnable listener;

	public PreloadTask(Context context, Runnable listener) {
		this.context = context;
		this.listener = listener;
	}

	public void start(boolean daemon) {
		setDaemon(daemon);
		start();
	}

	@Override
	public void run() {
		new SplashAdLoader(context).load();
		if (listener != null) {
			listener.run();
		}
	}
}
