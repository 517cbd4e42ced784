// Stand-in for the WeChat SDK's API, as WXAPIFactory hands it out: WeChat counts as installed and able to share to the timeline.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXApiStandIn implements IWXAPI {
    /** The WeChat API level answered by getWXAppSupportAPI(); timeline sharing needs at least 0x21020001. */
    static final int SUPPORTED_API = 0x21020001;
    /** The last request sendReq took, for tests to read. */
    public static volatile BaseReq lastRequest;

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // This is always true here, whereas the real SDK checks whether WeChat is installed on the
        // device.
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORTED_API;
    }

    @Override
    public boolean openWXApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage("com.tencent.mm");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // This only records req, whereas the real SDK hands it to WeChat.
        lastRequest = req;
        return true;
    }
}
