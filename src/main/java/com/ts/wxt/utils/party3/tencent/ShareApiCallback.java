/*
 * Receives the add-share HTTP result and moves the follow-up onto the share activity's UI thread;
 * every path releases the send flag requestFlags[0] and hides loading.
 */
package com.ts.wxt.utils.party3.tencent;

import com.tencent.tauth.http.Callback;

final class ShareApiCallback implements Callback {
    final TencentShareActivity activity;

    ShareApiCallback(TencentShareActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(int code) {
        // Cancel has no task of its own, so the flag is released here directly.
        this.activity.requestFlags[0] = false;
        this.activity.runOnUiThread(this.activity::hideLoading); // called off the UI thread
    }

    public final void onFail(int code, String message) {
        this.activity.runOnUiThread(new ShareFailTask(this));
    }

    public final void onSuccess(Object result) {
        this.activity.runOnUiThread(new ShareSuccessTask(this));
    }
}
