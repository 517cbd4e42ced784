/*
 * WebViewClient for WebViewActivity that shows the progress bar when a page starts and handles
 * every link itself. A blank or empty URL steps back through the history. Any other URL goes to
 * shouldInterceptUrl first; if it is not taken there, it loads in the same WebView after the user
 * agent is rebuilt for the new address.
 */
package com.ts.wxt.ui.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

final class LinkWebViewClient extends MainWebViewClient {
	final WebViewActivity webViewActivity;

	LinkWebViewClient(WebViewActivity activity) {
		super(activity);
		webViewActivity = activity;
	}

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

	/**
	 * Replaces the base onPageStarted, so the base interception check and its extra loading call
	 * do not run here.
	 */
	@Override
    public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
        webViewActivity.showLoading2();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        if (!"about:blank".equals(url) && !TextUtils.isEmpty(url)) {
            if (!webViewActivity.shouldInterceptUrl(url)) {
                // currentUrl must be set before configureWebSettings, because the user agent uses
                // it to decide whether to add login details.
                webViewActivity.currentUrl = url;
                webViewActivity.configureWebSettings(webview.getSettings());
                webview.loadUrl(url);
            }
        } else {
            webViewActivity.goBackIfPossible();
        }
        // Returning true means the WebView never follows a link by itself; every load goes through
        // the branches above.
        return true;
	}
}
