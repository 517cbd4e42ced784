// Stand-in for the social sign-in/share SDK: signs in one local account, fetches its name, posts shares.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.UUID;

public class UMSocialService {
    /** The name of the one local account that sign-in succeeds for. */
    public static final String ACCOUNT_NAME = "weibo_user";
    /** The last message postShare accepted, for tests to read. */
    public static volatile UMShareMsg lastShare;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UMSocialService() {
    }

    // The app's config is the default one: nothing to apply.
    public void setGlobalConfig(SocializeConfig config) {
    }

    // Signs the local account in: keeps a new token and hands it to the listener as "access_key".
    public void doOauthVerify(final Context context, final SHARE_MEDIA media,
            final SocializeListeners.OauthCallbackListener listener) {
        // No authorization page opens and onError is never called, unlike the library, whose OAuth
        // screen the user may cancel or fail.
        mainHandler.post(new Runnable() {
            public void run() {
                String token = UUID.randomUUID().toString().replace("-", "");
                UMInfoAgent.tokens(context).edit().putString(media.name(), token).commit();
                Bundle values = new Bundle();
                values.putString("access_key", token);
                listener.onComplete(values, media);
            }
        });
    }

    // Answers 200 with one account per signed-in platform.
    public void getUserInfo(final Context context, final SocializeListeners.FetchUserListener listener) {
        listener.onStart();
        mainHandler.post(new Runnable() {
            public void run() {
                SocializeUser user = new SocializeUser();
                for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
                    if (UMInfoAgent.isOauthed(context, media)) {
                        // Every signed-in platform gets the same fixed name without a network
                        // fetch, whereas the library asks the platform for the account.
                        user.accounts.add(new SnsAccount(ACCOUNT_NAME));
                    }
                }
                listener.onComplete(200, user);
            }
        });
    }

    // Posts the message when the platform is signed in (200), else reports -101 (not authorised).
    public void postShare(final Context context, final SHARE_MEDIA media, final UMShareMsg message,
            final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        mainHandler.post(new Runnable() {
            public void run() {
                if (UMInfoAgent.isOauthed(context, media)) {
                    lastShare = message;
                    listener.onComplete(media, 200, null);
                } else {
                    listener.onComplete(media, -101, null);
                }
            }
        });
    }
}
