/*
 * Adapts DownloadListener callbacks to one DownloadTask by writing its state and progress fields.
 */
package com.ts.wxt.download;

final class TaskBridge implements DownloadListener {

    final DownloadTask task;

    TaskBridge(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onComplete() {
        // 完成回调
        task.state = 4;
        if (task.listener != null) {
            task.listener.onFinish();
        }
    }

    @Override
    public final void onProgress(int currDownloaded, int total) {// 进度回调
        // Progress is a percentage: 512 of 2048 bytes gives 25.0; a zero total gives a non-finite
        // double, not an exception.
        task.progress = (double) currDownloaded / total * 100;
    }

    @Override
    public final void onPause() { // 暂停回调
        task.state = 2;
    }
}
