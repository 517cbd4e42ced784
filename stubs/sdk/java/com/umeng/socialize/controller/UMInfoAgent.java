// Stand-in for the social sign-in/share SDK: tells whether a platform is signed in (token kept in preferences).
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMInfoAgent {
    static SharedPreferences tokens(Context context) {
        return context.getApplicationContext().getSharedPreferences("umeng_socialize_tokens", Context.MODE_PRIVATE);
    }

    public static boolean isOauthed(Context context, SHARE_MEDIA media) {
        return tokens(context).getString(media.name(), null) != null;
    }
}
