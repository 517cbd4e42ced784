package com.ts.wxt.ui.common;

import android.webkit.DownloadListener;

/**
 * 下载监听
 */
final class WebDownloadListener implements DownloadListener {

    final WebViewActivity activity;

    WebDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimetype, long contentLength) {

    }

}
