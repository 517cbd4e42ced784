/*
 * Serialized holder of the bytes already written, which lets a download resume where it stopped.
 */
package com.ts.wxt.download;

import java.io.Serializable;

public final class DownloadRecord implements Serializable {// 下载记录，它将用于序列化

    private int downloaded; // 用于记录已经下载

    public final int getDownloaded() {// 获取已下载长度
        return downloaded;
    }

    public final void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

}
