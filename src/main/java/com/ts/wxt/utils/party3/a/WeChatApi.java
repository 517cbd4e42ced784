package com.ts.wxt.utils.party3.a;

import android.content.Context;

import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.n;
import com.ts.wxt.utils.party3.ShareConfig;

public final class WeChatApi {
    private static Context appContext = null;
    private static WeChatApi instance = null;
    private e api;

    private WeChatApi() {
        api = n.a(appContext, ShareConfig.wxAppId);
        api.a(ShareConfig.wxAppId);
    }

    public static WeChatApi getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new WeChatApi();
        }
        return instance;
    }

    public static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public final boolean isWeChatInstalled() {
        return api.a();
    }

    public final boolean isWeChatReady() {
        boolean installed = api.a();
        boolean supported = api.b();
        return installed && supported;
    }

    public final boolean supportsTimeline() {
        return isWeChatReady() && api.c() >= 0x21020001;
    }

}
