/*
 * Receives the result of a Sina post and turns its status code into a toast. Codes 200 and -101
 * close the share screen. Code 5016 and every other code keep the screen open so the user can edit
 * the text and send again.
 */
package com.ts.wxt.utils.party3.sina;

import com.ts.wxt.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

final class SinaPostListener implements SnsPostListener {
    final SinaShareHandler owner;

    SinaPostListener(SinaShareHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(SHARE_MEDIA platform, int eCode,
            SocializeEntity postData) {
        this.owner.activity.hideLoading();
        // The send flag is cleared before any branch runs, so every outcome makes the send button
        // usable again.
        this.owner.activity.requestFlags[0] = false;
        if (eCode == 200) {
            ToastUtil.showShortToast(owner.activity.getApplicationContext(),
                    "分享成功");
            this.owner.activity.finish();
        } else if (eCode == -101) {
            ToastUtil.showShortToast(owner.activity.getApplicationContext(),
                    "认证失败，请重新认证");
            this.owner.activity.finish();
        } else if (eCode == 5016) {
            // This is the only outcome shown as a long toast, and it keeps the activity open.
            ToastUtil.showLongToast(owner.activity.getApplicationContext(),
                    "分享内容与上次相同");
        } else {
            ToastUtil.showShortToast(owner.activity.getApplicationContext(),
                    "分享失败，请重试");
        }
    }

    @Override
    public final void onStart() {
    }
}
