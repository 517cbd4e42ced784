package com.ts.wxt.utils.party3.tencent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.utils.party3.ShareConfig;

public class TencentUtilActivity$AuthReceiver extends BroadcastReceiver {
    final TencentUtilActivity activity;

    public TencentUtilActivity$AuthReceiver(TencentUtilActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        this.activity.paused = false;
        Bundle extras = intent.getExtras();
        String raw = extras.getString("raw");
        String accessToken = extras.getString("access_token");
        String expiresIn = extras.getString("expires_in");
        String error = extras.getString("error");
        String errorDescription = extras.getString("error_description");
        String.format("raw: %s, access_token:%s, expires_in:%s",new Object[] { raw, accessToken, expiresIn });
        if (accessToken != null) {
            ShareConfig.userId = accessToken;
            SharedPrefs.getInstance(this.activity.getApplicationContext()).putString2("qqAccessToken", ShareConfig.userId);
            if (!this.activity.isFinishing())
                this.activity.showLoading();
            TencentGraphApi.requestOpenId(accessToken, new AuthTokenCallback(this));
        } else {
            new StringBuilder("获取access token失败").append("\n错误码: ").append(error).append("\n错误信息: ").append(errorDescription);
            DialogHelper.showDialog(this.activity, "获取accesstoken失败，请重试", "重试", "取消", this.activity.clickListener);
        }
    }
}
