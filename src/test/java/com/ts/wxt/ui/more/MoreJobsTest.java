/*
 * Drives the More tab's flows through Robolectric: QQ and Weibo sign-in with a remembered account,
 * logout, the my-chats list with its paging and delete, feedback with its kept draft, the update
 * check and the UpdateService download, cache clearing and the push switch. Every test reads and
 * writes sign-in state through the shared WXTApplication fields isLogin and user. Helpers such as
 * weiboLogin, chats, checkUpdate and install hold the opening steps that several tests repeat.
 * fetch reads a URL directly, so a test can compare what the app stored with what the server
 * serves.
 */
package com.ts.wxt.ui.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.app.lib.image.cache.StorageUtil;
import com.tencent.tauth.TAuthView;
import com.ts.wxt.AppTestSupport;
import com.ts.wxt.R;
import com.ts.wxt.WXTApplication;
import com.ts.wxt.cache.UpdateParser;
import com.ts.wxt.download.DownloadRecord;
import com.ts.wxt.service.UpdateService;
import com.ts.wxt.ui.MainTabActivity;
import com.ts.wxt.ui.TabMoreActivity;
import com.ts.wxt.ui.account.LoginActivity;
import com.ts.wxt.ui.circle.CommentListActivity;
import com.ts.wxt.ui.circle.HealthTopicDetailActivity;
import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.view.switchbutton.SwitchButton;
import com.ts.wxt.utils.party3.sina.SinaWeiboUtilActivity;
import com.ts.wxt.utils.party3.tencent.TencentUtilActivity;
import com.umeng.socialize.controller.UMSocialService;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends AppTestSupport {
    /**
     * Shared by every step of a test: isLogin and user are checked after each sign-in, and
     * storageDir is where the update download is expected to land.
     */
    private final WXTApplication app = (WXTApplication) RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, failed ones included, so a dialog that a test left open through
     * DialogHelper does not outlive it.
     */
    @After
    public void closeDialogs() {
        DialogHelper.dismiss();
    }

    /** Signs in on the stand-in's QQ page that the login screen opened. */
    private void signInQq(TencentUtilActivity qq) {
        // TAuthView gives its only button the id android.R.id.button1. Clicking it issues a new
        // token, broadcasts it and finishes the QQ page.
        follow(qq, TAuthView.class).findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void loginWithQqFromMoreTabThenContinueWithRememberedAccount() {
        ActivityController<TabMoreActivity> more = Robolectric.buildActivity(TabMoreActivity.class).setup();
        more.get().findViewById(R.id.more_login_text).performClick();
        LoginActivity login = follow(more.get(), LoginActivity.class);
        login.findViewById(R.id.qq).performClick();
        TencentUtilActivity qq = follow(login, TencentUtilActivity.class);
        signInQq(qq);
        // Sign-in completes after the click returns, so app state is read only once the QQ
        // activity is finishing.
        waitFor(() -> qq.isFinishing());
        assertTrue(app.isLogin);
        // qq_user is TAuthView.NICK_NAME, the nick name that the user info call answers with.
        assertEquals("qq_user", app.user.getUserName());
        // The id is kept so the second QQ login can be checked to reuse this account rather than
        // produce a new one.
        String uid = app.user.getId();
        // Robolectric does not pass results between activities by itself, so this hands
        // LoginActivity the RESULT_OK of a finished QQ sign-in. After it, LoginActivity must be
        // finishing.
        shadowOf(login).receiveResult(new Intent(login, TencentUtilActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // The tab is expected to pick up the new login only on resume, so the logout text is
        // checked after this pause and resume.
        more.pause().resume();
        assertTrue(more.get().findViewById(R.id.more_logout_text).isShown());

        more.get().findViewById(R.id.more_logout_text).performClick();
        more.get().findViewById(R.id.more_login_text).performClick();
        LoginActivity again = follow(more.get(), LoginActivity.class);
        again.findViewById(R.id.qq).performClick();
        TencentUtilActivity second = follow(again, TencentUtilActivity.class);
        // On a second QQ login the remembered qq_user account is offered in a dialog. Pressing OK
        // must end with the same id as before.
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).contains("qq_user"));
        ok(R.id.dialog_ok_btn);
        waitFor(() -> second.isFinishing());
        assertEquals(uid, app.user.getId());
    }

    /**
     * Builds a new LoginActivity on every call and returns the Weibo activity that its sina button
     * is expected to start.
     */
    private static SinaWeiboUtilActivity weiboLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sina).performClick();
        return follow(login, SinaWeiboUtilActivity.class);
    }

    @Test
    public void loginWithWeiboThenSwitchAccount() {
        SinaWeiboUtilActivity sina = weiboLogin();
        waitFor(() -> sina.isFinishing());
        assertEquals(UMSocialService.ACCOUNT_NAME, app.user.getUserName());
        // Only the in-memory login is cleared, so the next Weibo login is expected to still find
        // the remembered account and ask about it.
        app.isLogin = false;
        app.user = null;

        SinaWeiboUtilActivity second = weiboLogin();
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).contains(UMSocialService.ACCOUNT_NAME));
        // Even after cancel on the remembered-account dialog, the login is expected to complete
        // with the same account name.
        ok(R.id.dialog_cancel_btn);
        waitFor(() -> second.isFinishing());
        assertTrue(app.isLogin);
        assertEquals(UMSocialService.ACCOUNT_NAME, app.user.getUserName());
    }

    @Test
    public void logoutFromMoreTabAsksForLoginAgain() throws Exception {
        logIn("qq-openid-55");
        TabMoreActivity more = Robolectric.buildActivity(TabMoreActivity.class).setup().get();
        more.findViewById(R.id.more_logout_text).performClick();
        assertFalse(app.isLogin);
        assertTrue(more.findViewById(R.id.more_login_text).isShown());
        // With no one logged in, opening my chats must lead to LoginActivity instead of
        // MyChatActivity.
        more.findViewById(R.id.more_chat_layout).performClick();
        follow(more, LoginActivity.class);
    }

    /**
     * The list fills from a request after create, so this waits until more than two rows have
     * arrived before returning the list.
     */
    private static ListView chats(MyChatActivity chat) {
        ListView list = chat.findViewById(R.id.lv_mychats_topics);
        waitFor(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    @Test
    public void myChatsOpenTopicAndThreadAndDelete() throws Exception {
        logIn("qq-openid-55");
        TabMoreActivity more = Robolectric.buildActivity(TabMoreActivity.class).setup().get();
        more.findViewById(R.id.more_chat_layout).performClick();
        MyChatActivity chat = follow(more, MyChatActivity.class);
        ListView list = chats(chat);
        // newest first: the comments 1015, 1012, 1001 on topic 101, then the topics 112 and 101
        assertEquals(Arrays.asList("1015", "1012", "1001", "112", "101"),
                Arrays.asList(chat.topicList.stream().map(a -> a.id).toArray()));
        // Row 1 is comment 1012. Its thread opens CommentListActivity with rootid 1011, not with
        // the comment's own id.
        list.performItemClick(null, 1, 1);
        Intent thread = shadowOf(chat).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1011", thread.getStringExtra("rootid"));
        // Row 4 is topic 112 itself, so it opens the topic page with its tid instead of a thread.
        list.performItemClick(null, 4, 4);
        Intent topic = shadowOf(chat).getNextStartedActivity();
        assertEquals(HealthTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("112", topic.getStringExtra("tid"));

        // Long-pressing row 4 offers to delete topic 112. After OK the list drops from 5 entries
        // to 4, and none of them has tid 112.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 4);
        ok(R.id.dialog_ok_btn);
        waitFor(() -> chat.topicList.size() == 4);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.topicList.stream().anyMatch(a -> a.tid.equals("112")));
    }

    @Test
    public void myChatsPageOnAfterADeleteSkipTheHeaderAndShowAnErrorOnce() throws Exception {
        // Seven more comments by user 55 on topic 102 raise the total from 5 entries to 12, which
        // is more than the first load shows, so paging can be exercised.
        for (int i = 0; i < 7; i++)
            fetch("http://api.service.example/v3/health/comment_add?tid=102&uid=55&content=c" + i);
        logIn("qq-openid-55");
        MyChatActivity chat = Robolectric.buildActivity(MyChatActivity.class).setup().get();
        ListView list = chats(chat);
        // Position 0 is the header, so a long-press there is not handled and no delete dialog
        // opens.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        // firstVisible 0, visibleCount 12 and totalCount 12 put the last item on screen. The idle
        // state that follows is what asks for the next page.
        chat.onScroll(list, 0, 12, 12);
        chat.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> chat.topicList.size() == 12);
        // In newest-first order, indices 0 to 6 are the seven new comments, 7 to 9 are 1015, 1012
        // and 1001, 10 is topic 112 and 11 is topic 101.
        assertEquals("112", chat.topicList.get(10).tid);
        // Position 11 is index 10 once the header is counted, which is topic 112. After the delete
        // the list holds 10 entries, and paging on must bring it to 11, the 12 less topic 112,
        // without skipping or repeating a row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 11, 11);
        ok(R.id.dialog_ok_btn);
        waitFor(() -> chat.topicList.size() == 10);
        chat.onScroll(list, 0, 12, 12);
        chat.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> chat.topicList.size() == 11);

        // Id 999 is a user the server does not know, so a new chat screen is expected to show the
        // server's error in errorText.
        app.user.setId("999");
        MyChatActivity stranger = Robolectric.buildActivity(MyChatActivity.class).setup().get();
        waitFor(() -> stranger.errorText.isShown());
        assertEquals("用户不存在", text(stranger.errorText));
    }

    @Test
    public void feedbackChecksPhoneAndSends() {
        TabMoreActivity more = Robolectric.buildActivity(TabMoreActivity.class).setup().get();
        more.findViewById(R.id.more_feedback_text).performClick();
        FeedbackActivity feedback = follow(more, FeedbackActivity.class);
        ((TextView) feedback.findViewById(R.id.feedback_etv_content)).setText("希望增加夜间模式");
        // The counter counts characters: 希望增加夜间模式 has 8, which gives 已输入8字.
        assertEquals("已输入8字，点此清空", text(feedback, R.id.feedback_tv_reeditContent));
        ((TextView) feedback.findViewById(R.id.et_phone_feedback)).setText("12345");
        // 12345 is rejected with a toast and nothing is sent. 13800138000 is accepted below.
        feedback.findViewById(R.id.btn_submitFeedback).performClick();
        assertEquals("请填入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.et_phone_feedback)).setText("13800138000");
        feedback.findViewById(R.id.btn_submitFeedback).performClick();
        // The thanks view exists only once sending has finished, so the test waits for its id to
        // be found.
        waitFor(() -> feedback.findViewById(R.id.tv_pop_addtextblank_title) != null);
        assertEquals("感谢您的意见，我们会尽快处理", text(feedback, R.id.tv_pop_addtextblank_title));
    }

    @Test
    public void feedbackDraftIsKeptAndCleared() {
        ActivityController<FeedbackActivity> first = Robolectric.buildActivity(FeedbackActivity.class).setup();
        ((TextView) first.get().findViewById(R.id.feedback_etv_content)).setText("草稿");
        ((TextView) first.get().findViewById(R.id.et_phone_feedback)).setText("13800138000");
        // Pausing and resuming must keep the text that has been typed.
        first.pause().resume();
        assertEquals("草稿", text(first.get(), R.id.feedback_etv_content));
        // The back arrow finishes the page. A page built afterwards is expected to show the kept
        // phone and content.
        first.get().findViewById(R.id.title_iv_left).performClick();
        assertTrue(first.get().isFinishing());
        FeedbackActivity kept = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("13800138000", text(kept, R.id.et_phone_feedback));
        ((TextView) kept.findViewById(R.id.et_phone_feedback)).setText("");
        kept.findViewById(R.id.title_iv_left).performClick();
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("草稿", text(again, R.id.feedback_etv_content));
        assertEquals("", text(again, R.id.et_phone_feedback));
        // The re-edit text asks to clear the content. After OK the field is empty, and the empty
        // content is also what the next page shows.
        again.findViewById(R.id.feedback_tv_reeditContent).performClick();
        ok(R.id.dialog_ok_btn);
        assertEquals("", text(again, R.id.feedback_etv_content));
        again.findViewById(R.id.title_iv_left).performClick();
        assertEquals("", text(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), R.id.feedback_etv_content));
    }

    /**
     * The update answer is expected to point here, and its last segment wxt_2.1.0.apk is the file
     * name that the download is saved under.
     */
    private static final String APK = "http://app.example/apk/wxt_2.1.0.apk";

    /**
     * Reads the whole body straight from the server, apart from the app, so downloaded bytes can
     * be compared with it. It also posts comments through a GET URL.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs UpdateService as started; returns the file it hands to the installer. */
    private File install(Intent start) {
        // The latch is counted down only after the progress notification has been checked, so the
        // download cannot finish before that check.
        CountDownLatch download = hold("/apk/"); // while the progress shows
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 must carry a custom contentView while the download is held.
        assertNotNull(shadowOf(nm).getNotification(1).contentView);
        download.countDown();
        Intent[] view = new Intent[1];
        // The one-element array lets the lambda keep the Intent it found. The download must end by
        // starting ACTION_VIEW with the APK type for the installer.
        waitFor(() -> (view[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/vnd.android.package-archive", view[0].getType());
        return new File(view[0].getData().getPath());
    }

    private static TabMoreActivity checkUpdate() {
        TabMoreActivity more = Robolectric.buildActivity(TabMoreActivity.class).setup().get();
        more.findViewById(R.id.more_update_layout).performClick();
        // requestFlags[0] is taken to be true while the update request is in flight. False means
        // its answer has been handled.
        waitFor(() -> !more.requestFlags[0]);
        return more;
    }

    @Test
    public void updateLaterThenNowDownloadsApkForInstaller() throws Exception {
        TabMoreActivity more = checkUpdate();
        UpdateDialogActivity later = follow(more, UpdateDialogActivity.class);
        assertTrue(later.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).contains("新增健康圈"));
        ok(R.id.dialog_cancel_btn);
        assertTrue(later.isFinishing());
        // Choosing later must start no download service.
        assertNull(shadowOf(app).getNextStartedService());

        more.findViewById(R.id.more_update_layout).performClick();
        waitFor(() -> !more.requestFlags[0]);
        UpdateDialogActivity now = follow(more, UpdateDialogActivity.class);
        ok(R.id.dialog_ok_btn);
        assertTrue(now.isFinishing());
        // The Intent the app used to start UpdateService is replayed through install, so the
        // download runs under test control.
        File apk = install(shadowOf(app).getNextStartedService());
        assertEquals(new File(app.storageDir, "wxt_2.1.0.apk"), apk);
        // The saved file must match the server's bytes exactly.
        assertArrayEquals(fetch(APK), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void brokenDownloadResumesWhereItStopped() throws Exception {
        new File(app.storageDir).mkdirs();
        // 1000 bytes came before the break; they are zeros here, so a download from 0 would show
        Files.write(new File(app.storageDir, "wxt_2.1.0.apk").toPath(), new byte[1000]);
        // The record is written beside the file with a .ser suffix and says that 1000 bytes are
        // already downloaded.
        DownloadRecord record = new DownloadRecord();
        record.setDownloaded(1000);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(app.storageDir, "wxt_2.1.0.apk.ser")))) {
            out.writeObject(record);
        }
        File apk = install(new Intent(app, UpdateService.class).putExtra("requestUrl", APK)
                .putExtra("savePath", app.storageDir).putExtra("saveName", "wxt_2.1.0.apk"));
        byte[] full = fetch(APK), got = Files.readAllBytes(apk.toPath());
        // The first 1000 bytes are still zeros and the rest match the server from offset 1000, so
        // the download went on from 1000 instead of starting over.
        assertArrayEquals(new byte[1000], Arrays.copyOf(got, 1000));
        assertArrayEquals(Arrays.copyOfRange(full, 1000, full.length), Arrays.copyOfRange(got, 1000, got.length));
    }

    @Test
    public void failingDownloadIsTriedAgainAfterAWait() throws Exception {
        // Every URL connection asks the default ProxySelector, so counting its select calls for
        // /apk/ paths counts the download tries.
        AtomicInteger tries = new AtomicInteger();
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getPath().startsWith("/apk/")) tries.incrementAndGet();
                // Delegates to the previous selector so the connections still proceed as before.
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // the server has no such file: every try fails
        Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class).putExtra("requestUrl", APK + ".old")
                .putExtra("savePath", app.storageDir).putExtra("saveName", "wxt_2.0.apk")).create().startCommand(0, 1);
        // 1.5 seconds leaves room for the length request and about one retry, if each retry waits.
        Thread.sleep(1500);
        app.sendBroadcast(new Intent("com.ts.zys.intent.ACTION_FINISH_ALL")); // the app exits: the download pauses
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tries + " tries", tries.get() <= 4); // the length, then a try about each second
    }

    @Test
    public void versionIsComparedAsNumber() throws Exception {
        // "10.0" sorts before "2.1.0" as text, but is the newer version
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.ts.wxt").versionName = "10.0";
        TabMoreActivity more = checkUpdate();
        // Read as numbers, 10.0 is newer than 2.1.0, so the app reports itself up to date and
        // opens no update dialog.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(more).getNextStartedActivity());
        // An answer without the startup picture still gives its version
        assertEquals("2.1.0", UpdateParser.parse("{\"version_code\":\"2.1.0\"}").id);
    }

    @Test
    public void updateWhileDownloadingSendsNoRequest() {
        // Lists UpdateService as running, so the tab sees a download already in progress.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, UpdateService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        TabMoreActivity more = Robolectric.buildActivity(TabMoreActivity.class).setup().get();
        more.findViewById(R.id.more_update_layout).performClick();
        assertEquals("正在下载更新", ShadowToast.getTextOfLatestToast());
        // No update request was sent, so the flag never went up.
        assertFalse(more.requestFlags[0]);
    }

    @Test
    public void clearCacheShowsSizeAndClears() throws Exception {
        File cached = new File(StorageUtil.getCacheDirectory(app, "img_small"), "original/1.0");
        cached.getParentFile().mkdirs();
        // 1536 bytes is 1.5 × 1024, which the tab shows as 1.50K. After clearing, it shows 0.0B.
        Files.write(cached.toPath(), new byte[1536]);
        TabMoreActivity more = Robolectric.buildActivity(TabMoreActivity.class).setup().get();
        assertEquals("清除图片缓存（1.50K）", text(more, R.id.more_clear_cache_view));
        more.findViewById(R.id.more_clear_cache_view).performClick();
        assertFalse(cached.exists());
        assertEquals("清除图片缓存（0.0B）", text(more, R.id.more_clear_cache_view));
    }

    @Test
    public void pushSwitchIsKeptAcrossStarts() {
        // The switch is checked when push is stopped. It starts unchecked, and a click stops push.
        SwitchButton off = Robolectric.buildActivity(TabMoreActivity.class).setup().get().findViewById(R.id.more_push_switch);
        assertFalse(off.isChecked());
        off.performClick();
        assertTrue(JPushInterface.pushStopped);

        // the app starts again: push stays stopped and the tab shows it off
        MainTabActivity main = openApp();
        main.findViewById(R.id.activity_main_tab_rb_more).performClick();
        assertTrue(JPushInterface.pushStopped);
        // The More tab lives in the main tab's LocalActivityManager under the tag tab_more. It
        // comes back checked because push is still stopped.
        SwitchButton on = main.getLocalActivityManager().getActivity("tab_more").findViewById(R.id.more_push_switch);
        assertTrue(on.isChecked());
        on.performClick();
        assertFalse(JPushInterface.pushStopped);
    }
}
