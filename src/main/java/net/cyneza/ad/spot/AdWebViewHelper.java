/*
 * Holds a WebView and its context; the constructor reads the context from the view, so the view
 * must not be null.
 */
package net.cyneza.ad.spot;

import android.content.Context;
import android.webkit.WebView;

public class AdWebViewHelper {

	private Context mContext;
	private WebView mWebView;

	public AdWebViewHelper(WebView webView) {
		mWebView = webView;
		mContext = webView.getContext();
	}

}
