package com.ts.wxt.ui.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

final class LinkWebViewClient extends MainWebViewClient {
	final WebViewActivity activity2;

	LinkWebViewClient(WebViewActivity activity) {
		super(activity);
		activity2 = activity;
	}

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

	@Override
    public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
        activity2.showLoading2();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        if (!"about:blank".equals(url) && !TextUtils.isEmpty(url)) {
            if (!activity2.shouldInterceptUrl(url)) {
                activity2.currentUrl = url;
                activity2.configureWebSettings(webview.getSettings());
                webview.loadUrl(url);
            }
        } else {
            activity2.goBackIfPossible();
        }
        return true;
	}
}
