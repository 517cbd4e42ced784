/*
 * Runs on the UI thread once the QQ user-info call succeeds: it takes the nickname from the
 * UserInfo result, remembers it for the next login dialog, and then runs the account sync.
 */
package com.ts.wxt.utils.party3.tencent;

import com.tencent.tauth.bean.UserInfo;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.utils.party3.ShareConfig;

final class UserInfoSuccessTask implements Runnable {
    final UserInfoApiCallback callback;
    private final Object result;

    UserInfoSuccessTask(UserInfoApiCallback userInfoApiCallback, Object result) {
        this.callback = userInfoApiCallback;
        this.result = result;
    }

    public final void run() {
        this.callback.activity.hideLoading();
        try {
            new StringBuilder("获取用户信息成功 ret = ").append(this.result);
            // A result of any other type throws ClassCastException, and the catch turns that into
            // the same "qzone" fallback as a null result.
            UserInfo userInfo = (UserInfo) this.result;
            if (userInfo != null) {
                ShareConfig.nickName = userInfo.getNickName();
                ToastUtil.showShortToast(this.callback.activity.getApplicationContext(), "昵称获取成功");
                // Saved as lastQQAccount, which TencentUtilActivity.onCreate shows when asking
                // whether to keep this account.
                SharedPrefs.getInstance(this.callback.activity.getApplicationContext()).putString("lastQQAccount", ShareConfig.nickName);
            } else {
                ShareConfig.nickName = "qzone";
                ToastUtil.showShortToast(this.callback.activity.getApplicationContext(), "昵称获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShareConfig.nickName = "qzone";
            ToastUtil.showShortToast(this.callback.activity.getApplicationContext(), "昵称获取失败");
        }
        // The sync runs on every path, after ShareConfig.nickName has been set.
        TencentUtilActivity.syncAccount(this.callback.activity);
    }
}
