/*
 * Sets up one resumable download. The constructor fixes the target file and a ".ser" record file
 * in the cache directory. prepare opens a connection only to learn the content length, then builds
 * a DownloadThread that uses this controller as its wait lock. Once preparation succeeds, start,
 * pause and resume forward to that thread. Until then, pause reports a pause straight to the
 * listener and resume falls back to start.
 */
package com.ts.wxt.download;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadController {// 下载控制者

    private DownloadListener listener; // 下载监听者

    private String url; // 下载地址

    private boolean prepared = false; // 在开始前必须要准备好一些变量

    private int totalLength; // 要下载的文件的总大小

    private File file; // 下载到本地的文件的原型

    private File recordFile; // 存放下载记录文件的文件记录的原型

    private DownloadThread thread;

    public DownloadController(DownloadListener listener, String url,
                              String cacheDir, String dir, String fileName) {
        this.listener = listener;
        this.url = url;
        file = new File(dir, fileName);
        // The record file takes the download's file name plus ".ser", so each target keeps its own
        // saved progress.
        recordFile = new File(cacheDir, fileName + ".ser");
        if (file.getParentFile() != null) {
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
        }
        if (recordFile.getParentFile() != null) {
            if (!recordFile.getParentFile().exists())
                recordFile.getParentFile().mkdirs();
        }
    }

    private boolean prepare() {
        boolean ret = true;
        try {
            // 1. 获取连接
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            // 2. 设置连接时间
            conn.setConnectTimeout(20 * 1000);
            // 3. 读取时限为30秒
            conn.setReadTimeout(30 * 1000);
            // 5. 获取总长度
            totalLength = conn.getContentLength();
            conn.disconnect(); // only the length was needed
            // 6. 创建线程
            thread = new DownloadThread(url, listener, totalLength, file,
                    recordFile, this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves no thread and returns false, so prepared stays false and the next
            // start tries again.
            ret = false;
        }
        return ret;
    }

    public final void start() {
        if (!prepared)
            prepared = prepare(); // 进行准备
        if (prepared)
            thread.start(); // 如果准备成功了，开始下载
    }

    public final void pause() { // 先检查是否已准备好
        if (!prepared) {
            // 由于在准备失败后没有开始下载任务，而是直接调用暂停方法，此时要调用暂停回调
            listener.onPause();
        } else {
            try {
                thread.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void resume() { // 先检查是否已准备好
        if (!prepared) {
            // 此时的恢复操作要直接开始
            start();
        } else {
            thread.resumeDownload();
        }
    }

}
