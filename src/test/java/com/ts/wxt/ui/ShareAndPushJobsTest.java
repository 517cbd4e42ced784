/*
 * Checks how the app reacts to push messages and how it shares accounts and topics to WeChat,
 * Weibo and QQ, as well as the in-app web page. Push tests broadcast a JPush
 * ACTION_MESSAGE_RECEIVED intent carrying a JSON payload and take the intent saved in the posted
 * notification. That intent either goes to the splash activity through open or to
 * DialogShowMsgActivity. Share tests build a topic or account detail screen, tap a target in its
 * share dialog and read what the share handed over through static fields such as
 * WXApiStandIn.lastRequest, UMSocialService.lastShare and AddShareListener.lastShare. The reset
 * method dismisses any dialog DialogHelper still holds after each test.
 */
package com.ts.wxt.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.http.RequestListenerImpl.AddShareListener;
import com.ts.wxt.AppTestSupport;
import com.ts.wxt.R;
import com.ts.wxt.WXTActivity;
import com.ts.wxt.push.DialogShowMsgActivity;
import com.ts.wxt.ui.account.LoginActivity;
import com.ts.wxt.ui.circle.HealthTopicDetailActivity;
import com.ts.wxt.ui.common.WebViewActivity;
import com.ts.wxt.ui.recomment.RecommentDetailActivity;
import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.utils.party3.sina.SinaWeiboShareActivity;
import com.ts.wxt.utils.party3.sina.SinaWeiboUtilActivity;
import com.ts.wxt.utils.party3.tencent.TencentShareActivity;
import com.ts.wxt.utils.party3.tencent.TencentUtilActivity;
import com.umeng.socialize.controller.UMSocialService;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPushJobsTest extends AppTestSupport {
    /**
     * The application of the running test. It is used to send push broadcasts and to reach the
     * notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        DialogHelper.dismiss();
    }

    /** The push service delivers {type,id,title,msg}; returns what tapping the notification opens. */
    private Intent push(int type, String id) {
        // The type goes into the JSON as a number and the id as a quoted string.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"type\":" + type + ",\"id\":\"" + id + "\",\"title\":\"新消息\",\"msg\":\"快来看\"}");
        app.sendBroadcast(intent);
        // Idling runs the receiver, which posts the notification.
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up under id 0. Its content intent holds the intent that a tap
        // would send.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Starts the app as the launcher (or a notification) does. */
    private static MainTabActivity open(Intent intent) {
        WXTActivity splash = Robolectric.buildActivity(WXTActivity.class, intent).setup().get();
        // 1.5 s of looper time lets the splash screen pass before the main tab activity is
        // followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return follow(splash, MainTabActivity.class);
    }

    @Test
    public void pushWhileRunningOpensTopicFromDialog() {
        open(new Intent());
        Intent tap = push(3, "101");
        // With the app already running, a type 3 push opens a dialog activity instead of the tabs.
        DialogShowMsgActivity dialog = Robolectric.buildActivity(DialogShowMsgActivity.class, tap).setup().get();
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("快来看", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        ok(R.id.dialog_ok_btn);
        // Confirming the dialog opens the topic whose tid matches the push id.
        assertEquals("101", follow(dialog, HealthTopicDetailActivity.class).getIntent().getStringExtra("tid"));
    }

    @Test
    public void chatPushWhenClosedOpensMoreTabWithDotAndLoginPrompt() {
        // A type 2 push with the app closed opens the tabs with the more tab's chat dot lit and a
        // login prompt. Confirming that prompt leads to LoginActivity.
        MainTabActivity main = open(push(2, "0"));
        Activity more = main.getLocalActivityManager().getActivity("tab_more");
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_chat_new_dot).getVisibility());
        ok(R.id.dialog_ok_btn);
        follow(main, LoginActivity.class);
    }

    @Test
    public void topicPushWhenClosedOpensCircleTabAndTopic() {
        MainTabActivity main = open(push(3, "112"));
        // A type 3 push selects the circle tab and then opens the topic on top of it.
        assertEquals("tab_circle", main.getTabHost().getCurrentTabTag());
        assertEquals("112", follow(main, HealthTopicDetailActivity.class).getIntent().getStringExtra("tid"));
    }

    @Test
    public void alarmLightsCircleDotAndChatPushLightsMoreDot() {
        MainTabActivity main = open(new Intent());
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Firing the next scheduled alarm lights the circle dot. Tapping the circle tab then hides
        // it with GONE.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        View circleDot = main.findViewById(R.id.activity_main_tab_iv_new_circle);
        assertEquals(View.VISIBLE, circleDot.getVisibility());
        main.findViewById(R.id.activity_main_tab_rb_circle).performClick();
        assertEquals(View.GONE, circleDot.getVisibility());
        main.findViewById(R.id.activity_main_tab_rb_more).performClick();
        View chatDot = main.getLocalActivityManager().getActivity("tab_more").findViewById(R.id.more_chat_new_dot);
        // The chat dot is off until a type 2 push arrives while the more tab is showing.
        assertNotEquals(View.VISIBLE, chatDot.getVisibility());
        push(2, "0");
        assertEquals(View.VISIBLE, chatDot.getVisibility());
    }

    private HealthTopicDetailActivity topic101() {
        HealthTopicDetailActivity topic = Robolectric.buildActivity(HealthTopicDetailActivity.class,
                new Intent().putExtra("tid", "101").putExtra("flag", 0)).setup().get();
        waitFor(() -> ((ImageView) topic.findViewById(R.id.topic_image)).getDrawable() != null);
        return topic;
    }

    /** Opens the share dialog with the screen's share icon and taps one target in it. */
    private static void share(Activity screen, int target) {
        screen.findViewById(R.id.title_iv_right).performClick();
        ok(target);
    }

    /** The request the share sent to WeChat. */
    private static SendMessageToWX.Req sentToWeChat() {
        // Reads the last request sent and casts it to a message send request.
        return (SendMessageToWX.Req) WXApiStandIn.lastRequest;
    }

    @Test
    public void shareAccountToWeChatFriend() {
        RecommentDetailActivity detail = Robolectric.buildActivity(RecommentDetailActivity.class,
                new Intent().putExtra("id", "71")).setup().get();
        waitFor(() -> detail.findViewById(R.id.title_iv_right).getVisibility() == View.VISIBLE);
        share(detail, R.id.share_friend);
        // The friend target sends with WXSceneSession, and the timeline target with
        // WXSceneTimeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sentToWeChat().scene);
        assertEquals("[优秀公众帐号]分享", sentToWeChat().message.title);
        assertEquals("美食日记 每天一道家常菜", sentToWeChat().message.description);
        assertEquals("http://www.download.example/down", sentToWeChat().message.mediaObject.webpageUrl);
        // A thumbnail is attached for the account share.
        assertTrue(sentToWeChat().message.thumbData.length > 0);
    }

    @Test
    public void topicSharedToTimelineLinksTopicWithItsPictureAsThumbnail() {
        share(topic101(), R.id.share_timeline);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sentToWeChat().scene);
        assertEquals("［健康话题］推荐：经期可以运动吗", sentToWeChat().message.title);
        assertEquals("http://m.topics.example/health/show?id=101", sentToWeChat().message.mediaObject.webpageUrl);
        Bitmap thumb = BitmapFactory.decodeByteArray(sentToWeChat().message.thumbData, 0, sentToWeChat().message.thumbData.length);
        // The thumbnail decodes to a bitmap 600 pixels wide.
        assertEquals(600, thumb.getWidth());
    }

    @Test
    public void shareTopicToWeiboSignsInThenPosts() {
        HealthTopicDetailActivity topic = topic101();
        share(topic, R.id.share_sina);
        // Weibo signs in first. Idling lets the sign-in screen move on to the editor.
        Activity signIn = follow(topic, SinaWeiboUtilActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        SinaWeiboShareActivity editor = follow(signIn, SinaWeiboShareActivity.class);
        TextView text = editor.findViewById(R.id.content_input);
        text.setText("一起来看");
        editor.findViewById(R.id.title_iv_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The message of this assertion is the actual text, so a failure shows what was posted.
        assertTrue(UMSocialService.lastShare.text, UMSocialService.lastShare.text.startsWith("［健康话题］分享 一起来看"));
        assertNotNull(UMSocialService.lastShare.imageData);
    }

    @Test
    public void shareTopicToQQSignsInThenPosts() {
        HealthTopicDetailActivity topic = topic101();
        share(topic, R.id.share_qq);
        Activity util = follow(topic, TencentUtilActivity.class);
        // Pressing button1 in the auth view confirms the QQ sign-in, after which the editor opens.
        follow(util, TAuthView.class).findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TencentShareActivity editor = follow(util, TencentShareActivity.class);
        ((TextView) editor.findViewById(R.id.dynamic_content)).setText("好话题");
        editor.findViewById(R.id.title_iv_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The QQ share carries the typed comment, a fixed title and the topic picture's URL.
        assertEquals("好话题", AddShareListener.lastShare.getString("comment"));
        assertEquals("［健康话题］分享", AddShareListener.lastShare.getString("title"));
        assertEquals("http://api.service.example/img/600x388/f8bbd0.png", AddShareListener.lastShare.getString("images"));
    }

    @Test
    public void qqSignInCancelledOffersRetry() {
        HealthTopicDetailActivity topic = topic101();
        share(topic, R.id.share_qq);
        Activity util = follow(topic, TencentUtilActivity.class);
        // Finishing the auth view without confirming counts as a cancel. The dialog that follows
        // offers a retry, and confirming it opens the auth view again.
        follow(util, TAuthView.class).finish();
        shadowOf(Looper.getMainLooper()).idle();
        ok(R.id.dialog_ok_btn);
        follow(util, TAuthView.class);
    }

    private WebViewActivity openTopicWebLink() {
        HealthTopicDetailActivity topic = topic101();
        ViewGroup tags = topic.findViewById(R.id.tag_container);
        // Tag 1 of the topic links to a web page.
        assertEquals("健康百科", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        return follow(topic, WebViewActivity.class);
    }

    @Test
    public void webPageFromTopicLink() throws Exception {
        // The test logs in first, so the user agent can carry the user part.
        logIn("qq-openid-55");
        WebViewActivity web = openTopicWebLink();
        WebView view = web.findViewById(R.id.webView);
        // The loaded URL gets the os and version parameters appended.
        assertEquals("http://m.topics.example/health/show?id=103&os=android&version=1.0", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().contains(";zys 1.0;"));
        assertTrue(view.getSettings().getUserAgentString().contains(";uname("));
        // A link to another host loads with a user agent that drops the uname part.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://news.other.org/a.html");
        assertFalse(view.getSettings().getUserAgentString().contains(";uname("));
        // A zys-scheme link opens the topic screen natively, using the id at the end of its path.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "zys://m.topics.example/health_detail/102");
        assertEquals("102", follow(web, HealthTopicDetailActivity.class).getIntent().getStringExtra("tid"));
    }

    @Test
    public void webNavBarAndErrorText() {
        WebViewActivity web = openTopicWebLink();
        WebView view = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // History entries are pushed so the back and forward buttons have somewhere to go.
        shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(view, "http://m.topics.example/health/show?id=104");
        assertEquals("http://m.topics.example/health/show?id=104", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.backButton).performClick();
        web.findViewById(R.id.forwardButton).performClick();
        web.findViewById(R.id.reloadButton).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
        assertEquals(1, shadowOf(view).getReloadInvocations());
        // A load error on a later page shows the error text and hides the nav bar. Tapping the
        // text goes back to the web view.
        client.onReceivedError(view, -2, "host lookup", "http://m.topics.example/health/show?id=104");
        assertEquals("网络出错，点击返回", web.errorText.getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.navBar).getVisibility());
        web.errorText.performClick();
        assertEquals(View.GONE, web.errorText.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
        // An error on the first page loaded, id 103, has no page to return to, so tapping the text
        // finishes the screen.
        client.onReceivedError(view, -2, "host lookup", "http://m.topics.example/health/show?id=103");
        web.errorText.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void webFileChooserHandsPickBackAndDownloadGoesToSystem() {
        WebViewActivity web = openTopicWebLink();
        WebView view = web.findViewById(R.id.webView);
        // A one-element array holds the URIs the callback receives.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> input = uris -> picked[0] = uris;
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // The chooser is started for a result. The picked URI is handed back to the page's
        // callback.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, input, images);
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        assertEquals("file:///sdcard/DCIM/a.jpg", picked[0][0].toString());
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, input, images); // from a documents provider
        chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.example/document/7")));
        assertEquals("content://docs.example/document/7", picked[0][0].toString());
        // A download is handed to the system as an ACTION_VIEW intent for the file's URL.
        shadowOf(view).getDownloadListener().onDownloadStart("http://app.example/apk/wxt_2.1.0.apk", "", "", "application/vnd.android.package-archive", 204800);
        Intent download = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://app.example/apk/wxt_2.1.0.apk", download.getDataString());
    }
}
