/*
 * Carries the QQ user-info result onto the TencentUtilActivity UI thread with one task per
 * outcome; failure passes its code and message along.
 */
package com.ts.wxt.utils.party3.tencent;

import com.tencent.tauth.http.Callback;

final class UserInfoApiCallback implements Callback {
    final TencentUtilActivity activity;

    UserInfoApiCallback(TencentUtilActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancel still leads to an account sync, using the fallback nickname.
     */
    public final void onCancel(int code) {
        this.activity.runOnUiThread(new UserInfoCancelTask(this));
    }

    public final void onFail(int code, String message) {
        this.activity.runOnUiThread(new UserInfoFailTask(this, code, message));
    }

    public final void onSuccess(Object result) {
        this.activity.runOnUiThread(new UserInfoSuccessTask(this, result));
    }
}
