/*
 * Covers the health topic screens: topic detail with paged and hot comments, commenting, liking,
 * comment threads and their replies, creating a topic from a gallery or camera picture, and
 * retrying after failed sends or loads. openTopic reaches topic 101 through circle 12's 精华
 * sub-tab, and next() follows each newly started screen and waits for its first request flag to
 * drop; every screen exposes requestFlags, and a test polls the slot for the request it has just
 * made. api() reads the backend's JSON directly to check what the server stored. The Gallery
 * provider serves one picked image. Static state, namely Gallery.path,
 * CircleListTabActivity.topicCreatedToday and the http.proxyPort property, is set by each test
 * that needs it.
 */
package com.ts.wxt.ui.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.wxt.AppTestSupport;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.ui.more.MyChatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The helpers logIn, hold, follow, text and waitFor, and the backend field, are inherited from
 * AppTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest extends AppTestSupport {

    @Test
    public void topicDetail() throws Exception {
        // No logIn here, so the screen is viewed as a guest.
        HealthTopicDetailActivity a = openTopic();
        assertEquals("小明：经期能做哪些运动？", text(a, R.id.topic_question));
        assertEquals("专家说：可做散步、瑜伽等轻缓运动。", text(a, R.id.topic_expert_reply));
        assertEquals("浏览:121", text(a, R.id.view_count_text));
        DisplayMetrics m = a.getResources().getDisplayMetrics();
        // The picture's height keeps a 600:388 ratio to the screen width less 40 dp; with 480 px
        // and density 1.5 that is 420 px wide, and so about 272 px high.
        assertEquals(388 / 600f, a.findViewById(R.id.topic_image).getLayoutParams().height / (m.widthPixels - 40 * m.density), 0.01);
        assertEquals("左右滑动可切换话题", text(a, R.id.topic_tip_text));
        // After five seconds of looper time the swipe tip has hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, a.findViewById(R.id.topic_tip_text).getVisibility());
        assertTrue(a.findViewById(R.id.topic_guest_bar).isShown());
        // All comments, ten a page: scrolling to the end brings the eleventh.
        assertEquals("全部评论(11)", text(a, R.id.tab_recommend));
        // rows() excludes the header and the footer, so this counts comments only.
        assertEquals(10, rows(a, R.id.list_view));
        ListView list = a.findViewById(R.id.list_view);
        while (list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(200);
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(a, R.id.list_view) == 11);
        // Tapping the title scrolls the comment list back to the top.
        a.findViewById(R.id.title_tv_text).performClick(); // back to the top
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, list.getFirstVisiblePosition());
        a.findViewById(R.id.tab_hot).performClick();
        // The hot tab replaces the list with the two hot comments.
        waitFor(() -> rows(a, R.id.list_view) == 2);
        assertEquals("散步就挺好。", text(row(a, R.id.list_view, 0), R.id.txtContent));
        // Related topics: another topic, and a web page.
        ViewGroup tags = a.findViewById(R.id.tag_container);
        // The first tag leads to another topic and the second to a web page, and each starts its
        // screen with a different extra.
        tags.getChildAt(0).performClick();
        assertEquals("102", shadowOf(a).getNextStartedActivity().getStringExtra("tid"));
        tags.getChildAt(1).performClick();
        assertEquals("http://m.topics.example/health/show?id=103", shadowOf(a).getNextStartedActivity().getStringExtra("link"));
        // A swipe to the right opens the previous topic of the circle.
        swipe(a.findViewById(R.id.wader_fling_layout), 20, 300);
        HealthTopicDetailActivity previous = next(HealthTopicDetailActivity.class, a);
        assertTrue(a.isFinishing());
        assertEquals("阿花：每次都痛得厉害。", text(previous, R.id.topic_question));
    }

    @Test
    public void commentOnATopic() throws Exception {
        logIn("qq-openid-55");
        HealthTopicDetailActivity a = openTopic();
        // Once logged in, the comment bar replaces the guest bar.
        assertTrue(a.findViewById(R.id.topic_comment_bar).isShown());
        a.findViewById(R.id.comment_button).performClick();
        // An empty comment is refused before any request is made.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.comment_input)).setText("我每天散步");
        a.findViewById(R.id.comment_button).performClick();
        // requestFlags[1] tracks the comment send; the new comment is put at the top and the count
        // goes from 11 to 12.
        waitFor(() -> !a.requestFlags[1]);
        View first = row(a, R.id.list_view, 0);
        assertEquals("小明", text(first, R.id.txtName));
        assertEquals("我每天散步", text(first, R.id.txtContent));
        assertEquals("全部评论(12)", text(a, R.id.tab_recommend));
        ((EditText) a.findViewById(R.id.comment_input)).setText("还有游泳");
        a.findViewById(R.id.comment_button).performClick();
        waitFor(() -> !a.requestFlags[1]);
        assertEquals("全部评论(13)", text(a, R.id.tab_recommend));
    }

    @Test
    public void likeAComment() throws Exception {
        HealthTopicDetailActivity a = openTopic();
        // row() builds the view from the adapter, so the like count is read afresh after the
        // request.
        View first = row(a, R.id.list_view, 0);
        assertEquals("(5)", text(first, R.id.txtTag));
        first.findViewById(R.id.replyContainer).performClick();
        waitFor(() -> !a.requestFlags[2]);
        assertEquals("(6)", text(row(a, R.id.list_view, 0), R.id.txtTag));
        // The server's support count for comment 1011's first entry rose as well, so the like
        // reached the backend.
        assertEquals(6, api("/v3/health/comment_list?rootid=1011").getJSONArray("list").getJSONObject(0).getInt("support"));
    }

    @Test
    public void commentThreadWithReplies() throws Exception {
        logIn("qq-openid-55");
        HealthTopicDetailActivity a = openTopic();
        ((ListView) a.findViewById(R.id.list_view)).performItemClick(null, 1, 0);
        CommentListActivity t = next(CommentListActivity.class, a);
        assertEquals("散步就挺好。", text(t, R.id.comment_body2));
        assertEquals("评论 5", text(t, R.id.comment_count));
        // A reply to one reply, then one to the comment itself.
        View reply = row(t, R.id.listview, 0);
        // The name shown on the first reply is read first so that the prefill can be checked
        // against it.
        String to = text(reply, R.id.txtName);
        reply.findViewById(R.id.imgAvatar).performClick();
        EditText box = t.findViewById(R.id.reply_edittext);
        // Tapping a reply's avatar fills the box with a "回复 name：" prefix, and the text typed goes
        // after it.
        assertEquals("回复 " + to + "：", box.getText().toString());
        box.append("同意");
        t.findViewById(R.id.reply_send).performClick();
        waitFor(() -> !t.requestFlags[1]);
        // The sent reply is shown with a space after the colon, though the box had none.
        assertEquals("回复 " + to + "： 同意", text(row(t, R.id.listview, 0), R.id.txtContent));
        box.setText("谢谢");
        t.findViewById(R.id.reply_send).performClick();
        waitFor(() -> !t.requestFlags[1]);
        // With the prefix cleared, the reply goes to the comment itself.
        assertEquals("谢谢", text(row(t, R.id.listview, 0), R.id.txtContent));
        // Two replies take the thread's count from 5 to 7.
        assertEquals("评论 7", text(t, R.id.comment_count));
    }

    @Test
    public void aReplySentBeforeTheThreadCameComesWithIt() throws Exception {
        logIn("qq-openid-55");
        // hold returns a latch, and comment_list answers only once it is counted down, so the
        // thread stays unloaded while the reply is sent.
        CountDownLatch thread = hold("/v3/health/comment_list");
        CommentListActivity t = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("rootid", "1011").putExtra("tid", "101")).setup().get();
        ((EditText) t.findViewById(R.id.reply_edittext)).setText("同意");
        t.findViewById(R.id.reply_send).performClick();
        // Polls for at most 500 × 10 ms, idling the looper each time, until the reply send
        // finishes.
        for (int i = 0; i < 500 && t.requestFlags[1]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Releasing the latch lets the thread load, and it must then include the reply already
        // sent.
        thread.countDown();
        waitFor(() -> !t.requestFlags[0]);
        assertEquals("散步就挺好。", text(t, R.id.comment_body2));
        assertEquals("同意", text(row(t, R.id.listview, 0), R.id.txtContent));
    }

    @Test
    public void aThreadFromMyChatsOpensItsTopic() throws Exception {
        logIn("qq-openid-55");
        MyChatActivity chats = Robolectric.buildActivity(MyChatActivity.class).setup().get();
        ListView rows = chats.findViewById(R.id.lv_mychats_topics);
        waitFor(() -> rows.getCount() > 3);
        // The position is chosen to open a reply row, not a topic row.
        rows.performItemClick(null, 2, 0); // 小明's reply in the thread of comment 1011
        CommentListActivity t = next(CommentListActivity.class, chats);
        assertEquals("散步就挺好。", text(t, R.id.comment_body2));
        // The title's right button leads from the thread to its topic, 101.
        t.findViewById(R.id.title_iv_right).performClick();
        assertEquals("101", shadowOf(t).getNextStartedActivity().getStringExtra("tid"));
    }

    @Test
    public void createATopicWithAPictureFromTheGallery() throws Exception {
        // The path must be set before the provider starts, because query and openFile read it.
        Gallery.path = picture().getPath();
        // Registered under the "media" authority, so the content URI delivered below resolves to
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        CircleListTabActivity tabs = circle();
        // receiveResult hands the gallery's result to the tab for the exact intent pick() started.
        shadowOf((Activity) tabs).receiveResult(pick(tabs, R.id.layout_gallery), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        CreateTopicActivity c = next(CreateTopicActivity.class, tabs);
        Dialog crop = ShadowDialog.getLatestDialog();
        // A second of looper time lets the crop dialog load the picture before the cut button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.findViewById(R.id.dil_cut_cutimage).performClick();
        assertFalse(crop.isShowing());
        ((EditText) c.findViewById(R.id.act_createtopic_title)).setText("午睡的好处");
        // The counters show length over limit: a 5-character title of at most 30, then 8 of 500
        // for the content.
        assertEquals("5/30", text(c, R.id.act_createtopic_title_count));
        ((EditText) c.findViewById(R.id.act_createtopic_content)).setText("每天午睡半小时。");
        assertEquals("8/500", text(c, R.id.act_createtopic_content_count));
        // Anonymous posting makes the server store "匿名网友：" as the shown name.
        c.findViewById(R.id.act_createtopic_anonymous).performClick();
        c.findViewById(R.id.act_createtopic_publish).performClick();
        waitFor(() -> !c.requestFlags[0]);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("创建话题成功,请耐心等待审核！", text(done.getWindow().getDecorView(), R.id.dialog_message));
        done.findViewById(R.id.dialog_ok_btn).performClick();
        // Pressing OK on the success dialog finishes the create screen.
        assertTrue(c.isFinishing());
        MyChatActivity chats = Robolectric.buildActivity(MyChatActivity.class).setup().get();
        // The new topic must lead the user's own chat list once it has loaded.
        waitFor(() -> "午睡的好处".equals(text(row(chats, R.id.lv_mychats_topics, 0), R.id.adapter_mychat_tv_comment)));
        // The newest entry of the user's topic_dynamic gives the tid and picture URL to check.
        JSONObject mine = api("/v4/health/topic_dynamic?uid=55").getJSONArray("list").getJSONObject(0);
        assertEquals("匿名网友：", api("/v4/health/topic_detail?id=" + mine.getString("tid")).getString("show_uname"));
        try (InputStream in = new URL(mine.getString("img")).openStream()) {
            Bitmap pic = BitmapFactory.decodeStream(in); // cut to the crop frame's 600:388
            // The source was 600x400, a ratio of 1.5, so a ratio within 0.02 of about 1.546 shows
            // that the crop was applied.
            assertEquals(600 / 388f, pic.getWidth() / (float) pic.getHeight(), 0.02);
        }
    }

    @Test
    public void aTopicThatFailedToGoStaysToBeSentAgain() throws Exception {
        logIn("qq-openid-55");
        // Reset because the one-topic-a-day flag is static and outlives other tests.
        CircleListTabActivity.topicCreatedToday = false;
        // A circle the server has since dropped.
        CreateTopicActivity c = Robolectric.buildActivity(CreateTopicActivity.class,
                new Intent().putExtra("type_id", "99").putExtra("image_path", picture().getPath())).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dil_cut_cutimage).performClick();
        ((EditText) c.findViewById(R.id.act_createtopic_title)).setText("午睡的好处");
        ((EditText) c.findViewById(R.id.act_createtopic_content)).setText("每天午睡半小时。");
        System.setProperty("http.proxyPort", "1"); // offline first
        c.findViewById(R.id.act_createtopic_publish).performClick();
        waitFor(() -> !c.requestFlags[0]);
        // A network failure only shows a toast, and the form stays on screen.
        assertEquals("操作失败,请重试...", ShadowToast.getTextOfLatestToast());
        assertTrue(c.findViewById(R.id.act_createtopic_title).isShown());
        // Pointing http.proxyPort back at the backend lets the retry reach the server.
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        c.findViewById(R.id.act_createtopic_publish).performClick();
        waitFor(() -> !c.requestFlags[0]);
        // The server rejects type_id 99; the screen stays open, the daily flag is left false and
        // the title is kept for another try.
        assertEquals("分类不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        assertFalse(CircleListTabActivity.topicCreatedToday);
        assertEquals("午睡的好处", text(c, R.id.act_createtopic_title));
    }

    @Test
    public void aPhotoFromTheCameraGoesToTheCropWhichCanBeLeft() throws Exception {
        CircleListTabActivity tabs = circle();
        Intent capture = pick(tabs, R.id.layout_photo);
        // The camera intent names where the photo must go, so the test puts the picture file at
        // that path.
        picture().renameTo(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A camera result carries no data, so the screen must read the photo from the output path.
        shadowOf((Activity) tabs).receiveResult(capture, Activity.RESULT_OK, null);
        next(CreateTopicActivity.class, tabs);
        Dialog crop = ShadowDialog.getLatestDialog();
        // Cancelling the crop only closes the dialog.
        crop.findViewById(R.id.dil_cut_cutimage_cancel).performClick();
        assertFalse(crop.isShowing());
    }

    @Test
    public void aTopicThatFailedToLoadLoadsOnRetry() throws Exception {
        // A port bound and then closed has no listener, so every request is refused at once.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        HealthTopicDetailActivity a = Robolectric.buildActivity(HealthTopicDetailActivity.class, new Intent().putExtra("tid", "101")).setup().get();
        // When the first load fails the flag still drops, and the error text appears.
        waitFor(() -> !a.requestFlags[0]);
        TextView retry = a.findViewById(R.id.activity_net_error_text);
        assertEquals(View.VISIBLE, retry.getVisibility());
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        // Clicking the error text loads the topic again.
        retry.performClick();
        waitFor(() -> !a.requestFlags[0]);
        assertEquals("小明：经期能做哪些运动？", text(a, R.id.topic_question));
    }

    /** Circle 12 (女人帮) as its row on the circle tab opens it. */
    private static CircleListTabActivity circle() {
        // Built directly with the extras the circle tab would send, without going through the tab.
        return Robolectric.buildActivity(CircleListTabActivity.class,
                new Intent().putExtra("type_id", "12").putExtra("type_name", "女人帮")).setup().get();
    }

    /** Logged in, the add button, a row of its picker: the intent to the system's picker. */
    private static Intent pick(CircleListTabActivity tabs, int row) throws Exception {
        logIn("qq-openid-55");
        CircleListTabActivity.topicCreatedToday = false; // one a day, kept in a static
        // The add button shows only once the circle's first answer has arrived.
        waitFor(() -> tabs.addButton.getVisibility() == View.VISIBLE);
        tabs.addButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // Returns the intent the tab started for a result, which is the one receiveResult must
        // answer.
        return shadowOf((Activity) tabs).getNextStartedActivityForResult().intent;
    }

    /** Topic 101 as a user opens it: circle 12, sub-tab 精华, its row. */
    private static HealthTopicDetailActivity openTopic() {
        CircleListTabActivity tabs = circle();
        // radio_button2 opens the sub-tab registered as "tab_cirlce_list_radio_button_03", whose
        // tag is used exactly as spelled.
        tabs.findViewById(R.id.radio_button2).performClick();
        Activity list = tabs.getLocalActivityManager().getActivity("tab_cirlce_list_radio_button_03");
        ListView topics = list.findViewById(R.id.circle_listview);
        waitFor(() -> topics.getCount() > 2);
        int i = 0;
        while (topics.getItemIdAtPosition(i) != 101) i++;
        topics.performItemClick(null, i, 0);
        return next(HealthTopicDetailActivity.class, list);
    }

    /** The screen the given one started, once its first answer is in. */
    private static <T extends BaseActivity> T next(Class<T> screen, Activity from) {
        T a = follow(from, screen);
        // requestFlags[0] dropping means the new screen's first load has finished.
        waitFor(() -> !a.requestFlags[0]);
        return a;
    }

    private static int rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        // Headers and footers are counted by the adapter; for example, 12 items with one header
        // and one footer leave 10 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i of a list as the screen draws it, below the list's header. */
    private static View row(Activity a, int listId, int i) {
        ListView list = a.findViewById(listId);
        // The view comes from the adapter with no convertView, so rows off screen can be read too;
        // i is shifted past the headers.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** A quick horizontal swipe from x0 to x1 across the middle of the view. */
    private static void swipe(View v, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        // Six events 10 ms apart, 50 ms in all: fast enough to count as a fling. For example, 20
        // to 300 moves 56 px a step, at half the view's height.
        for (int i = 0; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, v.getHeight() / 2f, 0));
    }

    /** A red 600x400 PNG, as a picture on the phone. */
    private static File picture() throws Exception {
        File f = File.createTempFile("picked", ".png");
        // A 600x400 picture, so the crop must change its shape to 600:388.
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // The PNG format ignores the quality value of 100.
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        return f;
    }

    /** The data of the stand-in's answer. */
    private static JSONObject api(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://api.service.example" + pathAndQuery).openStream()) {
            // Only the "data" object of the answer is returned, read as UTF-8.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** The media store the gallery's answer points into. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by a test before the provider is registered.
         */
        static String path;

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the query, the cursor holds one row with id 7 and the picture's file path
            // in _data.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_display_name", "_data"});
            c.addRow(new Object[] {7, "picked.png", path});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The picture is opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) { return "image/png"; }

        /**
         * Writes are not supported: insert returns null, and delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
