// Stand-in for the Tencent open API's debug log.
package com.tencent.tauth.http;

import android.util.Log;

public class TDebug {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
