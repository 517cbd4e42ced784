/*
 * Sets the owning WeChatShare's cancelled flag when its progress dialog is cancelled, which stops
 * ShareStepHandler from running any further steps.
 */
package com.ts.wxt.utils.party3.wechat;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final WeChatShare owner;

    CancelListener(WeChatShare owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.cancelled = true;
    }
}
