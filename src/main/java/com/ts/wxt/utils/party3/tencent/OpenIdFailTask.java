/*
 * Runnable that ends the QQ flow: it reaches the activity through callback.receiver, hides its
 * loading indicator, shows a short toast and finishes it.
 */
package com.ts.wxt.utils.party3.tencent;

import com.ts.wxt.util.ToastUtil;

// Without the open id neither login nor share can go on, so the screen closes.
final class OpenIdFailTask implements Runnable {
    final AuthTokenCallback callback;

    OpenIdFailTask(AuthTokenCallback authTokenCallback) {
        this.callback = authTokenCallback;
    }

    public final void run() {
        TencentUtilActivity activity = this.callback.receiver.activity;
        activity.hideLoading();
        ToastUtil.showShortToast(activity.getApplicationContext(), "获取openid失败，请重试");
        activity.finish();
    }
}
