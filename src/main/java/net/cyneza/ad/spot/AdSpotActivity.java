/*
 * Shows an ad in a full-screen WebView or starts an app download, depending on a mode read from
 * the launching intent. For modes 1 and 2 it builds a white layout with a WebView and a centred
 * spinner, then loads the intent's data URL with a JavaScript bridge attached. For mode 3 it hands
 * the URL to AppDownloader and closes, and any other mode closes at once. If no session exists
 * yet, it first builds one from the publisher and app ids kept in preferences. The back key steps
 * through WebView history, and the current URL is saved and reloaded when the activity's state is
 * recreated.
 */
package net.cyneza.ad.spot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.cyneza.ad.spot.util.AppDownloader;
import net.cyneza.ad.spot.util.IntentParser;
import net.cyneza.ad.spot.util.SdkPreferences;
import net.cyneza.ad.spot.util.SdkSession;

public class AdSpotActivity extends Activity {
	static final String TAG = "----->";
	private WebView webView;
	private String url;
	private int mode;
	private AdWebViewHelper jsBridge;
	ProgressBar progressBar = null;
	/**
	 * Both clients are created once with the activity and set on whichever WebView a show method
	 * builds, so any state they keep belongs to the activity.
	 */
	private WebViewClient webViewClient = new AdWebViewClient(this);
	private WebChromeClient webChromeClient = new AdChromeClient(this);

	/**
	 * Builds the view tree in the same way as showAdWebPage. The spinner is added after the
	 * WebView, so it is drawn on top of the page.
	 */
	private void showAdPage(Intent intent) {
		RelativeLayout rl = new RelativeLayout(this);
		rl.setBackgroundColor(Color.WHITE);
		webView = new WebView(this);
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webViewParams);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		rl.addView(webView);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		progressBar.setId(5000);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		// A black MULTIPLY filter keeps the indeterminate spinner visible against the white
		// background.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(progressBar, progressParams);
		setContentView(rl);
		// The page address is the intent's data string and may be null if the intent carries no
		// data.
		url = intent.getDataString();

		jsBridge = new AdWebViewHelper(webView);
		// The bridge is registered before loadUrl because an interface added to a WebView only
		// becomes visible to page scripts from the next load on.
		webView.addJavascriptInterface(jsBridge, "androidCallBack");
		webView.loadUrl(url);
	}

	private void showAdWebPage(Intent intent) {
		RelativeLayout rl = new RelativeLayout(this);
		rl.setBackgroundColor(Color.WHITE);
		webView = new WebView(this);
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webViewParams);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		rl.addView(webView);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		progressBar.setId(5000);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(progressBar, progressParams);
		setContentView(rl);
		url = intent.getDataString();

		jsBridge = new AdWebViewHelper(webView);
		webView.addJavascriptInterface(jsBridge, "androidCallBack");
		webView.loadUrl(url);
	}

	/**
	 * Shows no UI. A null URL skips the download, but the activity finishes in either case.
	 */
	private void launchDownload(Intent intent) {
		this.url = intent.getDataString();
		if (url != null) {
			AppDownloader downloader = new AppDownloader(this);
			downloader.download(url);
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session is initialised here only when it has no context, for example when this
		// activity starts in a process where AdSpotManager.init has not run. The ids come from the
		// preferences that init saves.
		if (SdkSession.getInstance().getContext() == null) {
			SdkSession.getInstance().init(this, SdkPreferences.getPublisherId(this), SdkPreferences.getAppId(this));
		}
		// Must run before setContentView, which the show methods call below. Android rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mode = IntentParser.parseMode(getIntent());
		// 1: web page, 2: ad page, 3: download the app
		switch (this.mode) {
		case 1:
			showAdWebPage(getIntent());
			break;
		case 2:
			showAdPage(getIntent());
			break;
		case 3:
			launchDownload(getIntent());
			break;
		// An unrecognised mode, such as 0, closes the activity without showing anything.
		default:
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history. Once it has none, the
		// default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the key written by onSaveInstanceState and reloads the page that was showing when
		// the state was saved.
		String url = savedInstanceState.getString("url");
		if (url != null) {
			this.webView.loadUrl(url);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The URL is stored only when the WebView has one, so a restore with no saved page skips
		// the reload.
		if (this.webView.getUrl() != null) {
			outState.putString("url", this.webView.getUrl());
		}
	}

}
