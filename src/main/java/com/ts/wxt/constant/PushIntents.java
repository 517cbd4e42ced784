/*
 * Holds the action strings for push and topic intents, as mutable static fields.
 */
package com.ts.wxt.constant;

public final class PushIntents {
    public static String pushMsgAction = "com.ts.wxt.push.msg";
    public static String newTopicAction = "com.ts.zys.INTENT_ACTION_NEW";
    public static String updateTopicAction = "com.ts.zys.INTENT_ACTION_UPDATE";
}
