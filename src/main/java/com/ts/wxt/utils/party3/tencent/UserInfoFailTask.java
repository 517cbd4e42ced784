/*
 * Runs on the UI thread after a failed nickname request: it hides loading, shows a failure toast
 * and continues the account sync with "qzone" as the nickname, so login does not depend on getting
 * a nickname.
 */
package com.ts.wxt.utils.party3.tencent;

import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.utils.party3.ShareConfig;

final class UserInfoFailTask implements Runnable {
    final UserInfoApiCallback callback;
    private final int code;
    private final String message;

    UserInfoFailTask(UserInfoApiCallback userInfoApiCallback, int code, String message) {
        this.callback = userInfoApiCallback;
        this.code = code;
        this.message = message;
    }

    public final void run() {
        this.callback.activity.hideLoading();
        new StringBuilder("获取用户信息失败 ret = ").append(this.code);
        new StringBuilder("获取用户信息失败 msg = ").append(this.message);
        ToastUtil.showShortToast(callback.activity.getApplicationContext(), "昵称获取失败");
        ShareConfig.nickName = "qzone";
        TencentUtilActivity.syncAccount(callback.activity);
    }
}
