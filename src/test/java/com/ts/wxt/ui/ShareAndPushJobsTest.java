package com.ts.wxt.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import com.ts.wxt.AppTestSupport;
import com.ts.wxt.R;
import com.ts.wxt.WXTActivity;
import com.ts.wxt.push.DialogShowMsgActivity;
import com.ts.wxt.ui.circle.HealthTopicDetailActivity;
import com.ts.wxt.util.DialogHelper;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPushJobsTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDialogs() {
        DialogHelper.dismiss();
    }

    /** The push service delivers a message; the notification's tap target is returned. */
    private Intent push(String json) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, json);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private MainTabActivity launch() {
        WXTActivity splash = Robolectric.buildActivity(WXTActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return Robolectric.buildActivity(MainTabActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pushWhileRunningOpensTopicFromDialog() {
        MainTabActivity main = launch();
        Intent tap = push("{\"type\":3,\"id\":\"101\",\"title\":\"新话题\",\"msg\":\"快来看\"}");
        assertEquals(DialogShowMsgActivity.class.getName(), tap.getComponent().getClassName());
        DialogShowMsgActivity dialog = Robolectric.buildActivity(DialogShowMsgActivity.class, tap).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(HealthTopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("tid"));
    }
}
