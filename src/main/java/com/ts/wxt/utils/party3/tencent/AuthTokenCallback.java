/*
 * Moves the open-id request result onto the UI thread of the activity that owns the auth receiver,
 * and treats cancel and failure alike.
 */
package com.ts.wxt.utils.party3.tencent;

import com.tencent.tauth.http.Callback;

final class AuthTokenCallback implements Callback {
    final TencentUtilActivity.AuthReceiver receiver;

    AuthTokenCallback(TencentUtilActivity.AuthReceiver authReceiver) {
        this.receiver = authReceiver;
    }

    /**
     * Cancel and failure share OpenIdFailTask, so their code and message are not passed on.
     */
    public final void onCancel(int code) {
        this.receiver.activity.runOnUiThread(new OpenIdFailTask(this));
    }

    public final void onFail(int code, String message) {
        this.receiver.activity.runOnUiThread(new OpenIdFailTask(this));
    }

    public final void onSuccess(Object result) {
        this.receiver.activity.runOnUiThread(new OpenIdSuccessTask(this, result));
    }
}
