// Stand-in for the WeChat SDK's API (short name as the app imports it): WeChat counts as installed and able to share to the timeline.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class e {
    /** The WeChat API level answered by c(); timeline sharing needs at least 0x21020001. */
    static final int SUPPORTED_API = 0x21020001;
    /** The last request a(j) took, for tests to read. */
    public static volatile j lastRequest;

    private final Context context;

    e(Context context) {
        this.context = context;
    }

    // Registers the app with WeChat.
    public boolean a(String appId) {
        return true;
    }

    // Whether WeChat is installed.
    public boolean a() {
        return true;
    }

    // Whether the installed WeChat supports this API.
    public boolean b() {
        return true;
    }

    // The installed WeChat's API level.
    public int c() {
        return SUPPORTED_API;
    }

    // Opens WeChat; false when it cannot be started.
    public boolean d() {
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

    // Sends a request to WeChat.
    public boolean a(j request) {
        lastRequest = request;
        return true;
    }
}
