/*
 * Handles the reply to a Sina Weibo user fetch: it takes the first linked account's user name as
 * ShareConfig.openName and stores it under lastSinaAccount, or falls back to "sina", and in every
 * case hands over to the activity's syncAccount.
 */
package com.ts.wxt.utils.party3.sina;

import android.text.TextUtils;

import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.utils.party3.ShareConfig;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class SinaFetchUserCallback
        implements SocializeListeners.FetchUserListener {
    final SinaWeiboUtilActivity activity;

    SinaFetchUserCallback(SinaWeiboUtilActivity activity) {
        this.activity = activity;
    }

    /**
     * Status 200 and a non-empty account list are both required before any account is read; for
     * example, status 200 with one account whose user name is empty still ends in the "sina"
     * fallback and a failure toast.
     */
    public final void onComplete(int status, SocializeUser user) {
        this.activity.hideLoading();
        if ((200 == status) && (user.accounts != null) && (user.accounts.size() > 0)) {
            SnsAccount account = user.accounts.get(0);
            if ((account != null) && (!TextUtils.isEmpty(account.getUserName()))) {
                ShareConfig.openName = account.getUserName();
                ToastUtil.showShortToast(this.activity.getApplicationContext(), "昵称获取成功");
                SharedPrefs.getInstance(this.activity.getApplicationContext()).putString("lastSinaAccount", ShareConfig.openName);
            } else {
                ShareConfig.openName = "sina";
                ToastUtil.showShortToast(this.activity.getApplicationContext(), "昵称获取失败");
            }
        } else {
            ShareConfig.openName = "sina";
            ToastUtil.showShortToast(this.activity.getApplicationContext(), "昵称获取失败");
        }
        // Runs on success and on both fallbacks, so account sync never waits for a real nickname.
        this.activity.syncAccount();
    }

    public final void onStart() {
    }
}
