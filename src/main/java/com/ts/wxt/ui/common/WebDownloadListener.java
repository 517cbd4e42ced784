/*
 * Only the URL is used. The user agent, content disposition, MIME type and length are all ignored,
 * and the address opens in whichever activity handles an ACTION_VIEW intent for it.
 */
package com.ts.wxt.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 下载监听
 * A download link is handed to the system, whose browser or download manager fetches it.
 */
final class WebDownloadListener implements DownloadListener {

    final WebViewActivity activity;

    WebDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimetype, long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
