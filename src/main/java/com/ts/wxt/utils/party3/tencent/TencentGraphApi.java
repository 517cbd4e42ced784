/*
 * Builds QQ Graph API GET URLs from an access token and sends them asynchronously, wrapping the
 * caller's callback in the SDK listener for each endpoint.
 */
package com.ts.wxt.utils.party3.tencent;

import com.tencent.tauth.http.AsyncHttpRequestRunner;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.IRequestListener;
import com.tencent.tauth.http.RequestListenerImpl.OpenIDListener;
import com.tencent.tauth.http.RequestListenerImpl.UserInfoListener;
import com.tencent.tauth.http.TDebug;

public final class TencentGraphApi {
    public static void requestOpenId(String accessToken, Callback callback) {
        sendRequest(String.format("https://graph.qq.com/oauth2.0/me?access_token=%s", accessToken), new OpenIDListener(callback));
    }

    /**
     * Every request goes through here so the log never shows the query; for example,
     * "a/b?access_token=x" is logged as "a/b", and a URL without '?' is logged whole.
     */
    private static void sendRequest(String url, IRequestListener listener) {
        // the query carries the access token, so only the path is logged
        int queryStart = url.indexOf('?');
        TDebug.i("TencentOpenAPI", queryStart >= 0 ? url.substring(0, queryStart) : url);
        new AsyncHttpRequestRunner().request(url, null, listener);
    }

    /**
     * TencentUtilActivity.requestNickName passes ShareConfig.qqAppId as consumerKey.
     */
    public static void requestUserInfo(String accessToken, String consumerKey, String openId, Callback callback) {
        sendRequest(String.format("https://graph.qq.com/user/get_simple_userinfo?access_token=%s&oauth_consumer_key=%s&openid=%s", accessToken, consumerKey, openId), new UserInfoListener(callback));
    }
}
