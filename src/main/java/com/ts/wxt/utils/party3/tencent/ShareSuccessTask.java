/*
 * Runs on the UI thread after a successful share: it releases the send flag, hides loading, shows
 * a success toast and closes the share screen.
 */
package com.ts.wxt.utils.party3.tencent;

import com.ts.wxt.util.ToastUtil;

final class ShareSuccessTask implements Runnable {
    final ShareApiCallback callback;

    ShareSuccessTask(ShareApiCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        this.callback.activity.requestFlags[0] = false;
        this.callback.activity.hideLoading();
        try {
            ToastUtil.showShortToast(this.callback.activity.getApplicationContext(), "分享成功");
            this.callback.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
