/*
 * WebViewClient that keeps a MainWebViewActivity in step with page loads. When a page starts, it
 * shows the loading state, or stops the load if the activity intercepts the address. When a page
 * finishes, it hides loading, records currentUrl and, unless an error page is up, enables or greys
 * out back and forward based on the history. An error shows the error text, hides the WebView and
 * nav bar, and sets errorShown so the next finish leaves the nav bar hidden.
 */
package com.ts.wxt.ui.common;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ts.wxt.R;

/**
 * 主WebViewClient
 *
 */
public class MainWebViewClient extends WebViewClient {

    final MainWebViewActivity activity;

    public MainWebViewClient(MainWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.hideLoading2();
        // currentUrl is what WebViewActivity checks when it decides whether the user agent gets
        // login details.
        activity.currentUrl = url;
        // refresh the navigation bar unless an error page is showing
        if (activity.hasNavBar() && !activity.errorShown) {
            // This StringBuilder, like the one in onReceivedError, is built and thrown away.
            new StringBuilder("test url = ").append(activity.webView.getUrl());
            activity.navBar.setVisibility(View.VISIBLE);
            if (activity.webView != null) {
                // The icon and clickable flag change together, so a greyed-out button never reacts
                // to taps.
                if (activity.webView.canGoBack()) {
                    activity.backButton.setImageResource(R.drawable.ic_back);
                    activity.backButton.setClickable(true);
                } else {
                    activity.backButton.setClickable(false);
                    activity.backButton
                            .setImageResource(R.drawable.ic_back_disable);
                }

                if (activity.webView.canGoForward()) {
                    activity.forwardButton.setClickable(true);
                    activity.forwardButton.setImageResource(R.drawable.ic_next);
                } else {
                    activity.forwardButton.setClickable(false);
                    activity.forwardButton
                            .setImageResource(R.drawable.ic_next_disable);
                }

            }
        }
        // Reset after every finish, so only the page that raised the error keeps the nav bar
        // hidden.
        activity.errorShown = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // showLoading2 runs for every start. An intercepted address is then stopped at once; any
        // other address also gets the base showLoading.
        activity.showLoading2();
        if (activity.shouldInterceptUrl(url))
            activity.webView.stopLoading();
        else
            activity.showLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        new StringBuilder("error:").append(description)
                .append("\nfailingUrl = ").append(failingUrl);
        activity.hideLoading2();
        activity.errorText.setVisibility(View.VISIBLE);
        activity.errorText.setText("网络出错，点击返回");
        // INVISIBLE rather than GONE, so the WebView keeps its layout space while the error text
        // shows.
        activity.webView.setVisibility(View.INVISIBLE);
        activity.hideNavBar();
        activity.errorShown = true;
    }
}
