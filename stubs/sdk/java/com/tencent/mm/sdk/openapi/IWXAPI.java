// Stand-in for the WeChat SDK's API: the calls the app makes on it.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    // Registers the app with WeChat.
    boolean registerApp(String appId);

    // Whether WeChat is installed.
    boolean isWXAppInstalled();

    // Whether the installed WeChat supports this API.
    boolean isWXAppSupportAPI();

    // The installed WeChat's API level.
    int getWXAppSupportAPI();

    // Opens WeChat; false when it cannot be started.
    boolean openWXApp();

    // Sends a request to WeChat.
    boolean sendReq(BaseReq req);
}
