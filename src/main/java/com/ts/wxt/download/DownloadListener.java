/*
 * Callbacks through which a download reports its progress, then its completion or pause.
 */
package com.ts.wxt.download;

public interface DownloadListener {// 下载监听者

    public void onComplete(); // 下载完成时调用

    /**
     * Byte counts; total is the content length from the connection.
     */
    public void onProgress(int currDownloaded, int total); // 正在下载时调用

    public void onPause(); // 下载暂停时调用

}
