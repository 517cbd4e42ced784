// Stand-in for the Tencent open API: starts QQ sign-in (TAuthView).
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class TencentOpenAPI2 {
    // openId, scope, clientId, target, callback and the two trailing values only shape the real sign-in page.
    public static void logIn(Context context, String openId, String scope, String clientId, String target,
            String callback, String reserved1, String reserved2) {
        context.startActivity(new Intent(context, TAuthView.class));
    }
}
