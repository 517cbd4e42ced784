/*
 * Runnable that carries the open id result. When run, it hides the loading indicator and stores
 * the id, then goes on to sharing when the activity's type is 2 and to the nick name request
 * otherwise.
 */
package com.ts.wxt.utils.party3.tencent;

import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.utils.party3.ShareConfig;

// Keeps the QQ open id in ShareConfig.qqOpenId and in the settings for the next start.
final class OpenIdSuccessTask implements Runnable {
    final AuthTokenCallback callback;
    private final Object result;

    OpenIdSuccessTask(AuthTokenCallback authTokenCallback, Object result) {
        this.callback = authTokenCallback;
        this.result = result;
    }

    public final void run() {
        TencentUtilActivity activity = this.callback.receiver.activity;
        activity.hideLoading();
        // The result must be a String, or the cast throws ClassCastException.
        ShareConfig.qqOpenId = (String) this.result;
        SharedPrefs.getInstance(activity.getApplicationContext()).putString("qqOpenId", ShareConfig.qqOpenId);
        if (activity.type == 2) {
            activity.startShare();
        } else {
            TencentUtilActivity.requestNickName(activity);
        }
    }
}
