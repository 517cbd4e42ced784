/*
 * Receives the Sina Weibo OAuth result and keeps the returned access_key as ShareConfig.openId,
 * both in memory and in shared preferences; it then continues according to the activity's
 * loginType, where 1 fetches the nickname and 2 opens sharing.
 */
package com.ts.wxt.utils.party3.sina;

import android.os.Bundle;

import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.utils.party3.ShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

final class SinaOauthCallback implements SocializeListeners.OauthCallbackListener {
    final SinaWeiboUtilActivity activity;

    SinaOauthCallback(SinaWeiboUtilActivity activity) {
        this.activity = activity;
    }

    public final void onComplete(Bundle bundle, SHARE_MEDIA media) {
        ShareConfig.openId = bundle.getString("access_key");
        ToastUtil.showShortToast(this.activity.getApplicationContext(), "认证成功");
        SharedPrefs.getInstance(this.activity.getApplicationContext()).putString("access_key", ShareConfig.openId);
        // Any other loginType value stops here, with the key saved but nothing further started.
        if (this.activity.loginType == 1)
            this.activity.requestNickName();
        else if (this.activity.loginType == 2)
            this.activity.openShareActivity();
    }

    public final void onError(SocializeException exception, SHARE_MEDIA media) {
        // A null exception or error code 5000 skips the toast; the activity finishes in every
        // error case.
        if ((exception != null) && (exception.getErrorCode() != 5000))
            ToastUtil.showShortToast(this.activity.getApplicationContext(), "认证失败，请重试");
        this.activity.finish();
    }
}
