/*
 * Drives the timed guide that WeChatShare shows after copying the number. Each handled message
 * queues the next value of what one second later. A single message 0 therefore walks the chain 0
 * to 6 over about six seconds, unless the dialog is cancelled.
 */
package com.ts.wxt.utils.party3.wechat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ShareStepHandler extends Handler {
    final WeChatShare owner;

    ShareStepHandler(WeChatShare owner) {
        this.owner = owner;
    }

    // Reveals one step per second, then opens WeChat and closes the dialog.
    @Override
    public final void handleMessage(Message msg) {
        // Once the dialog is cancelled, the message is dropped and nothing is rescheduled, so
        // WeChat is not opened.
        if (!owner.cancelled) {
            if (msg.what == 0) {
            } else if (msg.what == 1) {
                owner.stepView1.setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                owner.stepView2.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                owner.stepView3.setVisibility(View.VISIBLE);
            } else if (msg.what == 4) {
                owner.stepView4.setVisibility(View.VISIBLE);
            } else if (msg.what == 5) {
                owner.wxApi.openWXApp();
            } else if (msg.what == 6) {
                owner.progressDialog.dismiss();
                // Returning here skips the reschedule below, which ends the chain after the dialog
                // is dismissed.
                return;
            }
            int step = msg.what;
            // For example, message 3 shows step three and queues message 4 to arrive 1000 ms
            // later.
            owner.timerHandler.sendEmptyMessageDelayed(step + 1, 1000);
        }
    }
}
