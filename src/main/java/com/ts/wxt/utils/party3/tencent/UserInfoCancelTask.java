/*
 * After a cancelled nickname request it hides loading, uses "qzone" as the nickname and still runs
 * the QQ account sync.
 */
package com.ts.wxt.utils.party3.tencent;

import com.ts.wxt.utils.party3.ShareConfig;

final class UserInfoCancelTask implements Runnable {
    final UserInfoApiCallback callback;

    UserInfoCancelTask(UserInfoApiCallback userInfoApiCallback) {
        this.callback = userInfoApiCallback;
    }

    public final void run() {
        this.callback.activity.hideLoading();
        ShareConfig.nickName = "qzone";
        TencentUtilActivity.syncAccount(this.callback.activity);
    }
}
