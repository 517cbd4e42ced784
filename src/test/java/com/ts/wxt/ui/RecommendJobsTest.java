/*
 * Drives the recommend tab, category tab, search screen, account detail screen and picture viewer
 * under Robolectric, checking what each screen shows and which screen or request follows a tap.
 * Activities are built with start and followed to the next screen with next or the inherited
 * follow. The main looper is advanced with idle, animate or the inherited waitFor, and results are
 * read from freshly built adapter row views, ShadowToast and ShadowDialog. Network failure comes
 * from offline, which repoints the http.proxyPort system property, so a test must switch it back
 * before any step that needs the backend. Click reports are confirmed by polling the backend's
 * count through waitForCount.
 */
package com.ts.wxt.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.ts.wxt.AppTestSupport;
import com.ts.wxt.R;
import com.ts.wxt.ui.category.CategoryListActivity;
import com.ts.wxt.ui.category.SearchActivity;
import com.ts.wxt.ui.recomment.RecommentDetailActivity;
import com.ts.wxt.view.ImageViewTouchBase;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Recommended accounts, categories, search, account detail, follow in WeChat and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest extends AppTestSupport {

    /**
     * Runs before each test. It registers block counts for the external storage directory with
     * ShadowStatFs, so code that queries StatFs for that path sees 100000 blocks instead of
     * nothing.
     */
    @Before
    public void registerStorage() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void recommendTabShowsTheBannerAndPagesTheList() throws Exception {
        TabRecommentActivity tab = start(TabRecommentActivity.class, new Intent());
        ListView list = tab.findViewById(R.id.recommend_listview);
        waitFor(() -> list.getAdapter().getCount() == 12); // header, 10 accounts, footer
        assertEquals("美食日记", title(list, 1));
        TextView bannerTitle = tab.findViewById(R.id.recommend_banner_title);
        // The indicator holds three children, one per banner the tab built.
        assertEquals(3, tab.bannerIndicator.getChildCount());
        assertEquals("本周美食推荐", bannerTitle.getText().toString());
        // Three seconds of looper time is enough for the banner to rotate, so the title has moved
        // on to the second banner.
        idle(3000);
        assertEquals("看世界", bannerTitle.getText().toString());
        // Two x values make a tap: a down at (20, 20) and an up at the same point 10 ms later.
        touch(tab.bannerLayout, SystemClock.uptimeMillis(), 20, 20);
        assertEquals("77", next(tab, RecommentDetailActivity.class).getStringExtra("id"));
        // The banner tap is also reported to app.example. This waits until the count for id 2
        // exceeds the number of polls made so far.
        waitForCount("app.example", "banner", "2");

        // The next page fails at the end of the list; the footer's retry loads it.
        offline(true);
        // Selecting row 10 and then calling onScrollStateChanged with SCROLL_STATE_IDLE directly
        // mimics the user stopping at the end of the list, which asks for the next page while
        // offline.
        list.setSelection(10);
        idle(100);
        tab.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Position 11 is the footer: the header is 0 and the ten accounts are 1 to 10.
        View footer = list.getAdapter().getView(11, null, list);
        TextView hint = footer.findViewById(R.id.loading_end_layout_);
        waitFor(() -> hint.getVisibility() == View.VISIBLE && "加载失败，点击重试".equals(hint.getText().toString()));
        // The test goes back online before the footer is tapped, so the retry reaches the backend.
        offline(false);
        footer.performClick();
        // One more account arrives, so the footer moves to 12 and the count becomes 13.
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("摄影课堂", title(list, 11));
        assertEquals("没有更多了", hint.getText().toString());
    }

    @Test
    public void offlineTheTabsShowTheKeptListsElseTheBundledOnes() throws Exception {
        // The activity starts offline, so the list can only come from data already on the device.
        offline(true);
        TabRecommentActivity recommend = start(TabRecommentActivity.class, new Intent());
        ListView list = recommend.findViewById(R.id.recommend_listview);
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("美食日记", title(list, 1));
        // The footer shows the end-of-list text instead of a retry hint, so the offline list is
        // not paged.
        assertEquals("没有更多了", text(list.getAdapter().getView(11, null, list).findViewById(R.id.loading_end_layout_)));
        assertEquals("", thirdCategory()); // the bundled list has two
        offline(false);
        // Each thirdCategory call starts a fresh category tab, so this one fetches the live list,
        // which fills a third slot in the first grid row.
        assertEquals("科技", thirdCategory());
        offline(true);
        assertEquals("科技", thirdCategory()); // kept from the last answer
    }

    @Test
    public void categoryTabOpensTheAccountsOfTheTappedCategory() {
        TabCategoryActivity tab = start(TabCategoryActivity.class, new Intent());
        ListView grid = tab.findViewById(R.id.list);
        // The grid adapter has two rows. Row 0 holds several category icons side by side.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The second icon of the first row opens the accounts of that category.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_icon2).performClick();
        // idle(0) runs the posted tasks so the new activity start is recorded before follow reads
        // it.
        idle(0);
        CategoryListActivity accounts = follow(tab, CategoryListActivity.class);
        assertEquals("旅游", text(accounts.findViewById(R.id.title_tv_text)));
        ListView list = accounts.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("旅行攻略", title(list, 1));
    }

    @Test
    public void searchShowsHotWordsAndFindsByTagOrTypedWord() {
        TabCategoryActivity tab = start(TabCategoryActivity.class, new Intent());
        // The right title icon only appears after the tab has loaded, so the click waits for it.
        waitFor(() -> tab.findViewById(R.id.title_iv_right).isShown());
        tab.findViewById(R.id.title_iv_right).performClick();
        SearchActivity search = follow(tab, SearchActivity.class);
        LinearLayout tags = search.findViewById(R.id.container);
        waitFor(() -> tags.getChildCount() > 0);
        ArrayList<View> travel = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT collects every tag view whose text contains the word. The first
        // match is tapped.
        tags.findViewsWithText(travel, "旅游", View.FIND_VIEWS_WITH_TEXT);
        travel.get(0).performClick();
        ViewFlipper flipper = search.findViewById(R.id.flipper);
        ListView list = search.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 5);
        // Flipper child 1 is the results page and child 0 the hot-word page.
        assertEquals(1, flipper.getDisplayedChild());
        // The left title icon flips back to the tags instead of leaving the screen.
        search.findViewById(R.id.title_iv_left).performClick();
        assertEquals(0, flipper.getDisplayedChild());

        EditText word = search.findViewById(R.id.keyword);
        // Input of only spaces is rejected with a toast and the flipper stays on the tags, so the
        // keyword is trimmed before the empty check.
        word.setText("  ");
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
        assertEquals(0, flipper.getDisplayedChild());
        word.setText("咖啡");
        search.findViewById(R.id.search).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("咖啡时光", title(list, 1));
    }

    @Test
    public void searchRetriesTheFailedTagListAndAFailedClickReportKeepsTheResults() throws Exception {
        // Starting offline makes the hot-word request fail, which shows errorText.
        offline(true);
        SearchActivity search = start(SearchActivity.class, new Intent());
        waitFor(() -> search.errorText.isShown());
        offline(false);
        // Tapping the error text requests the tag list again, now online.
        search.errorText.performClick();
        LinearLayout tags = search.findViewById(R.id.container);
        waitFor(() -> tags.getChildCount() > 0);
        ((EditText) search.findViewById(R.id.keyword)).setText("咖啡");
        search.findViewById(R.id.search).performClick();
        ListView list = search.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Going offline before tapping the row's title icon makes that click report fail.
        offline(true);
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_name_title_icon).performClick();
        // The test waits until requestFlags[3] falls back to false, then checks the results list
        // is still shown.
        waitFor(() -> !search.requestFlags[3]);
        assertTrue(list.isShown());
    }

    @Test
    public void accountDetailFromARowShowsTheAccountVotesOnceAndOpensRelated() {
        TabRecommentActivity tab = start(TabRecommentActivity.class, new Intent());
        ListView list = tab.findViewById(R.id.recommend_listview);
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Row 1 is the first account, because the header sits at 0.
        list.getAdapter().getView(1, null, list).performClick();
        RecommentDetailActivity detail = follow(tab, RecommentDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.page_content).isShown());
        assertEquals("美食日记", text(detail.findViewById(R.id.tv_detail_name)));
        assertEquals("微信公众号：meishiriji", text(detail.findViewById(R.id.tv_detail_number)));
        // The rating must be exactly 5, with zero tolerance.
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.rb_detail_rating)).getRating(), 0f);
        assertEquals(3, ((Gallery) detail.findViewById(R.id.gl_detail_gallery)).getAdapter().getCount());
        assertEquals("家常菜谱", text(detail.findViewById(R.id.tv_detail_recommend4)));

        View up = detail.findViewById(R.id.ll_detail_up), down = detail.findViewById(R.id.ll_detail_down);
        // The first up vote selects the view and toasts success.
        up.performClick();
        waitFor(up::isSelected);
        assertEquals("顶 成功", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // A second up tap within 500 ms adds no toast, so a vote is accepted only once.
        up.performClick();
        idle(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A down vote after an up vote moves the selection from up to down.
        down.performClick();
        waitFor(() -> down.isSelected() && !up.isSelected());

        // The right title icon opens the share dialog, which contains the WeChat friend target.
        detail.findViewById(R.id.title_iv_right).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_friend));
        // A related account replaces this screen: account 73 opens and the current detail
        // finishes.
        detail.findViewById(R.id.iv_detail_recommend2).performClick();
        assertEquals("73", next(detail, RecommentDetailActivity.class).getStringExtra("id"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void followOpensTheAccountInWeChatOrCopiesItsNumberAndGuides() throws Exception {
        RecommentDetailActivity detail = start(RecommentDetailActivity.class, new Intent().putExtra("id", "71"));
        waitFor(() -> detail.findViewById(R.id.page_content).isShown());
        // Following the account opens WeChat's profile page for its number, through the
        // com.tencent.mm package and a weixin URI.
        detail.findViewById(R.id.ll_detail_attention).performClick();
        Intent wechat = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mm weixin://contacts/profile/meishiriji", wechat.getPackage() + " " + wechat.getDataString());
        // The follow is also reported to api.service.example for id 71.
        waitForCount("api.service.example", "attention", "71");

        TabCategoryActivity tab = start(TabCategoryActivity.class, new Intent());
        ListView grid = tab.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The first icon of the first row opens a different category than the one in
        // categoryTabOpensTheAccountsOfTheTappedCategory.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_icon).performClick();
        idle(0);
        CategoryListActivity accounts = follow(tab, CategoryListActivity.class);
        ListView list = accounts.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 7);
        // Row 2's title icon copies the account number to the clipboard and shows a step-by-step
        // guide dialog.
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_name_title_icon).performClick();
        idle(0);
        assertEquals("chihuolm", ((ClipboardManager) accounts.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide runs on a timer. Step 4 appears by 4.5 s, WeChat is started about 1 s later,
        // and the dialog closes about 1 s after that.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.m_step4).getVisibility());
        idle(4500);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.m_step4).getVisibility());
        idle(1000);
        assertEquals("com.tencent.mm", shadowOf(accounts).getNextStartedActivity().getPackage());
        idle(1000);
        assertFalse(guide.isShowing());
        // This click is reported to stats.example under id 72.
        waitForCount("stats.example", "attention", "72");
    }

    @Test
    public void imageViewerSwipesZoomsAndSavesEachPictureOnce() {
        // Account 77 has two pictures, so the viewer counter runs to 2.
        RecommentDetailActivity detail = start(RecommentDetailActivity.class, new Intent().putExtra("id", "77"));
        Gallery pictures = detail.findViewById(R.id.gl_detail_gallery);
        waitFor(() -> pictures.getAdapter().getCount() == 2);
        // performItemClick on position 0 opens the viewer dialog at the first picture.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        Dialog viewer = ShadowDialog.getLatestDialog();
        TextView counter = viewer.findViewById(R.id.tv_dialog_picture_counter);
        assertEquals("1/2", counter.getText().toString());
        View save = viewer.findViewById(R.id.btn_save_picture);
        String favourites = detail.app.storageDir + "我的收藏/";
        // Save is clicked on each poll until the file appears, because the picture may not be
        // ready at the first click.
        waitFor(() -> {
            save.performClick();
            return new File(favourites, "4fc3f7.png").exists();
        });
        closeSavedDialog(favourites + "4fc3f7.png");
        // Saving the same picture again is refused with a toast and no second dialog appears.
        save.performClick();
        assertEquals("图片已保存过！", ShadowToast.getTextOfLatestToast());

        Gallery gallery = viewer.findViewById(R.id.gl_dialog_gallery);
        // The second gallery page must have its drawable before the swipe.
        waitFor(() -> ((ImageViewTouchBase) gallery.getChildAt(1)).getDrawable() != null);
        // The touch is a down at x 250, moves through 200 and 150, and an up at 100. That is a 150
        // px leftward swipe, which moves the viewer to the next picture.
        touch(gallery, SystemClock.uptimeMillis(), 250, 200, 150, 100, 100);
        // The gallery's fling reposts itself each frame, so it is advanced in 10 ms steps rather
        // than with a single idle.
        animate(1000);
        assertEquals("2/2", counter.getText().toString());
        waitFor(() -> {
            save.performClick();
            return new File(favourites, "0288d1.png").exists();
        });
        closeSavedDialog(favourites + "0288d1.png");

        ImageViewTouchBase page = gallery.getSelectedView().findViewById(R.id.adapter_image);
        // The fitted picture starts below scale 1.
        assertTrue(page.getScale() < 1f);
        // Two taps 100 ms apart at the same point form a double tap. Advancing 300 ms and idling
        // lets the zoom run to scale 1.
        long t = SystemClock.uptimeMillis();
        touch(gallery, t, 50, 50);
        touch(gallery, t + 100, 50, 50);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, page.getScale(), 0.01f);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible before
        // returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started, which must be of this type. */
    private static Intent next(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one recorded
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String title(ListView list, int position) {
        // A fresh row view is built with a null convertView and its title text is read.
        return text(list.getAdapter().getView(position, null, list).findViewById(R.id.txt_featured_title));
    }


    /** The category tab's third category, "" when it shows fewer. */
    private static String thirdCategory() {
        TabCategoryActivity tab = start(TabCategoryActivity.class, new Intent());
        ListView grid = tab.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Reads the third title slot of the first grid row. It returns the empty string when that
        // slot has no category.
        return text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt_title3));
    }

    /** The message that the picture was saved, closed with its button. */
    private static void closeSavedDialog(String path) {
        Dialog saved = ShadowDialog.getLatestDialog();
        // The message must end with the saved file's full path.
        assertTrue(text(saved.findViewById(R.id.dialog_message)).endsWith(path));
        saved.findViewById(R.id.dialog_ok_btn).performClick();
        // idle(0) runs the tasks posted by the dismissal.
        idle(0);
    }

    private static void idle(long ms) {
        // idleFor moves the clock forward by ms and runs every task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the looper task by task as the clock moves, for animations that post themselves again. */
    private static void animate(long ms) {
        // For example, ms = 1000 gives 100 steps of 10 ms. At most 20 tasks run per step, so a
        // task that reposts itself with no delay cannot spin forever.
        for (long t = 0; t < ms; t += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
                shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** A finger down at xs[0], moving through the others, up at the last, 10 ms apart from time t. */
    private static void touch(View view, long t, float... xs) {
        for (int i = 0; i < xs.length; i++) {
            // A single x yields only ACTION_DOWN. With n values, the first is DOWN, the last is UP
            // and the rest are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The arguments are downTime t, eventTime t + 10·i, the action, the x, a fixed y of 50
            // and meta state 0.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 50, 0));
        }
    }

    /** Sends the app's hosts to a closed port, or back to the backend. */
    private void offline(boolean off) throws Exception {
        String port = String.valueOf(backend.port());
        if (off)
            try (ServerSocket s = new ServerSocket(0)) {
                port = String.valueOf(s.getLocalPort());
            }
        // The hosts the tests name are reached through the proxy, so changing this one property
        // switches all of them at once.
        System.setProperty("http.proxyPort", port);
    }

    /** Waits until the backend has counted this click: each look counts one more itself. */
    private static void waitForCount(String host, String type, String id) {
        // A one-element array lets the lambda keep a poll counter across calls.
        int[] looks = { 0 };
        waitFor(() -> {
            try (InputStream in = new URL("http://" + host + "/wxt/weixin/click_count?type=" + type + "&id=" + id).openStream()) {
                // Each poll is itself counted, so after n polls the polling alone makes the count
                // n. Only a count above that proves the awaited click. For example, if the click
                // landed, the first poll reads 2, which is greater than 1.
                return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getInt("count") > ++looks[0];
            } catch (Exception e) {
                // Any I/O or JSON failure becomes an AssertionError that carries the cause.
                throw new AssertionError(e);
            }
        });
    }
}
