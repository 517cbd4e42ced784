// Stand-in for the WeChat SDK's API factory (short name as the app imports it): n.a(context, appId) gives the API.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class n {
    public static e a(Context context, String appId) {
        return new e(context);
    }
}
