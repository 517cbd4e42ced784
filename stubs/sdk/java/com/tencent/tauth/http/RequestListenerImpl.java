// Stand-in for the Tencent open API: answers the open id, user info and add share calls for the local QQ account.
package com.tencent.tauth.http;

import android.os.Bundle;

import com.tencent.tauth.TAuthView;
import com.tencent.tauth.bean.UserInfo;

public class RequestListenerImpl {
    static final int TOKEN_REJECTED = 100;

    // True when the call's token was issued and its openid is that token's account.
    static boolean signedIn(Bundle params) {
        String openId = TAuthView.openIdOf(params.getString("access_token"));
        return openId != null && openId.equals(params.getString("openid"));
    }

    /** Answers with the open id (a String) of the token's account. */
    public static class OpenIDListener implements IRequestListener {
        private final Callback callback;

        public OpenIDListener(Callback callback) {
            this.callback = callback;
        }

        public void onRequest(Bundle params) {
            String openId = TAuthView.openIdOf(params.getString("access_token"));
            if (openId == null) {
                callback.onFail(TOKEN_REJECTED, "unknown access token");
            } else {
                callback.onSuccess(openId);
            }
        }
    }

    /** Answers with the account's UserInfo. */
    public static class UserInfoListener implements IRequestListener {
        private final Callback callback;

        public UserInfoListener(Callback callback) {
            this.callback = callback;
        }

        public void onRequest(Bundle params) {
            if (signedIn(params)) {
                callback.onSuccess(new UserInfo(TAuthView.NICK_NAME));
            } else {
                callback.onFail(TOKEN_REJECTED, "unknown access token or openid");
            }
        }
    }

    /** Keeps the shared parameters in lastShare and answers ret 0 (an Integer). */
    public static class AddShareListener implements IRequestListener {
        /** The parameters of the last share accepted, for tests to read. */
        public static volatile Bundle lastShare;
        private final Callback callback;

        public AddShareListener(Callback callback) {
            this.callback = callback;
        }

        public void onRequest(Bundle params) {
            if (signedIn(params)) {
                lastShare = params;
                callback.onSuccess(Integer.valueOf(0));
            } else {
                callback.onFail(TOKEN_REJECTED, "unknown access token or openid");
            }
        }
    }
}
