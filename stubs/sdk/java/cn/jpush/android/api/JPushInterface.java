// Stand-in for the push service SDK: the broadcast actions and extras it sends, and stopping/resuming push.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.RICHPUSH_CALLBACK";
    /** The extra of ACTION_MESSAGE_RECEIVED that holds the message text. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /** Whether push is stopped for this process: stopPush sets it, resumePush clears it. */
    public static volatile boolean pushStopped;

    /** Starts the push service for the app; there is no service here to start. */
    public static void init(Context context) {
    }

    /**
     * This only sets pushStopped, whereas the real SDK stops the push service.
     */
    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }
}
