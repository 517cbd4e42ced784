/*
 * Runs on the UI thread after a failed share: it releases the send flag and hides loading so the
 * user can press send again, then shows a failure toast.
 */
package com.ts.wxt.utils.party3.tencent;

import com.ts.wxt.util.ToastUtil;

final class ShareFailTask implements Runnable {
    final ShareApiCallback callback;

    ShareFailTask(ShareApiCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        this.callback.activity.requestFlags[0] = false;
        this.callback.activity.hideLoading();
        try {
            ToastUtil.showShortToast(this.callback.activity.getApplicationContext(), "分享失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
