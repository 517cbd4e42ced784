/*
 * Single callback, fired through TaskBridge when a download completes.
 */
package com.ts.wxt.download;

public interface OnFinishListener {
    public void onFinish();
}
