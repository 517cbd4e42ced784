/*
 * A lazily created, process-wide wrapper around an IWXAPI registered with the configured WeChat
 * app id. It checks whether WeChat is installed and what it supports, and builds transaction ids.
 */
package com.ts.wxt.utils.party3.wechat;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ts.wxt.utils.party3.ShareConfig;

public final class WeChatApi {
    private static Context appContext = null;
    private static WeChatApi instance = null;
    private IWXAPI api;

    private WeChatApi() {
        api = WXAPIFactory.createWXAPI(appContext, ShareConfig.wxAppId);
        api.registerApp(ShareConfig.wxAppId);
    }

    public static WeChatApi getInstance(Context context) {
        // Every call overwrites the stored context, but only the context from the first call is
        // used to create the api.
        appContext = context;
        if (instance == null) {
            instance = new WeChatApi();
        }
        return instance;
    }

    public static String buildTransaction(String type) {
        // The type is followed by the current time in milliseconds, so "webpage" gives for example
        // "webpage123". A null type gives the digits only.
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public final boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    public final boolean isWeChatReady() {
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    public final boolean supportsTimeline() {
        // Timeline support requires WeChat to be ready and its reported API level to reach this
        // constant.
        return isWeChatReady() && api.getWXAppSupportAPI() >= 0x21020001;
    }

}
