/*
 * Process-wide static fields hold the current third-party login state and the QQ and WeChat app
 * ids, and the share and login code reads and writes them directly.
 */
package com.ts.wxt.utils.party3;

public final class ShareConfig {
    public static int loginType;
    public static String nickName;
    public static String qqAccessToken;
    public static String qqOpenId;

    public static String openId;

    public static String openName;

    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static String wxAppId = "YOUR_WECHAT_APP_ID";
}
