/*
 * Drives the circle tab and a circle's topic lists on Robolectric, checking the rows, banner taps,
 * paging, pull-to-refresh, hot-first ordering and the opening-hour reminder of a closed circle.
 * Each test reaches its screen through the helpers at the bottom: openCircleTab clicks the main
 * tab's circle button and waits for rows, openCircle then clicks a row and follows the started
 * activity, and listOf takes a sub-tab's list activity by tag and waits until its first request
 * flag drops. Touches are built as down, move and up event streams, and the main looper is
 * advanced after each so posted work runs. Some tests set http.proxyPort to 1 so that every
 * request fails.
 */
package com.ts.wxt.ui.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.wxt.AppTestSupport;
import com.ts.wxt.R;
import com.ts.wxt.ui.MainTabActivity;
import com.ts.wxt.ui.TabCircleActivity;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/**
 * The helpers openApp, waitFor, follow and text come from AppTestSupport, and every test here
 * starts from them.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest extends AppTestSupport {

    @Test
    public void circleTabShowsCirclesAndBannerAndOpensACircle() {
        // The tab is read only after openCircleTab has seen more than one child in the list, so
        // the circle rows are already bound.
        TabCircleActivity tab = openCircleTab();
        ListView list = tab.findViewById(R.id.activity_tab_circle_lv);
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("女人帮", title.getText().toString());
        // The first circle's title carries its own colour, here rgb(233, 30, 99), not the list's
        // default text colour.
        assertEquals(Color.rgb(233, 30, 99), title.getCurrentTextColor());
        assertEquals("亲子乐园", text(list.getChildAt(2), R.id.title));

        View banner = tab.findViewById(R.id.scroll_layout);
        // tap is a drag whose start and end are the same point, so the banner sees a click on its
        // current slide, the first one, which opens topic 111.
        tap(banner, 100, 100);
        Intent topic = shadowOf(tab).getNextStartedActivity();
        assertEquals(HealthTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("111", topic.getStringExtra("tid"));
        // Four seconds of looper time let the banner's timer advance one slide, and that slide
        // links to a web page, so the same tap now starts ACTION_VIEW instead of the topic screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the banner moves on by itself
        tap(banner, 100, 100);
        Intent web = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://m.topics.example/health/show?id=104", web.getDataString());

        // The type_id sent to the circle screen comes from the circle's data, not from its row
        // index: row 0 gives "12".
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent circle = shadowOf(tab).getNextStartedActivity();
        assertEquals(CircleListTabActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("12", circle.getStringExtra("type_id"));

        // Dragging from y 200 up to 20 scrolls the list so that the row at adapter position 3 is
        // on screen.
        drag(list, 200, 20); // the footer row under the circles opens nothing
        // row() turns adapter position 3 into a child index after the scroll, and the tap lands 5
        // px below that row's top.
        tap(list, 100, row(list, 3).getTop() + 5);
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void offlineTheCircleTabShowsTheLastCircles() {
        // The first visit loads the circles while the network works; the second activity below is
        // built with every request failing.
        openCircleTab();
        System.setProperty("http.proxyPort", "1"); // nothing answers there
        TabCircleActivity tab = Robolectric.buildActivity(TabCircleActivity.class).setup().get();
        ListView list = tab.findViewById(R.id.activity_tab_circle_lv);
        waitFor(() -> list.getChildCount() > 1);
        // Row 2 must match what the online load showed, so the list came from the last answer and
        // not from the bundled list.
        assertEquals("亲子乐园", text(list.getChildAt(2), R.id.title)); // the bundled list has 夜话
    }

    @Test
    public void topicListPagesRefreshesAndOpensATopic() {
        CircleListTabActivity circle = openCircle(0);
        assertEquals("女人帮", circle.titleText.getText().toString());
        // Tag "tab_circle_list_raido_button_01" is the 最新 sub-tab, and its spelling must match the
        // tag the circle screen registers.
        CircleListActivity latest = listOf(circle, "tab_circle_list_raido_button_01"); // the list's answer shows the add button
        assertEquals(View.VISIBLE, circle.addButton.getVisibility());
        ListView lv = latest.listView;
        // Position 1 is read through row(), which subtracts the first visible position, so the
        // lookup still works once the list has scrolled.
        assertEquals("春季养生", text(row(lv, 1), R.id.viewTitle));
        assertEquals("浏览：150", text(row(lv, 1), R.id.viewBrowseCount));

        scrollToEnd(latest); // page 2 comes
        assertEquals("没有更多了", text(lv, R.id.footer_txt));
        // Page 1 holds ten topics, so the one topic of page 2 lands at index 10 and the footer
        // then says there are no more.
        assertEquals("经期可以运动吗", latest.notices.get(10).getContent());

        // The list must be at its very top before the downward drag, or the drag only scrolls it
        // instead of pulling to refresh.
        lv.setSelection(0);
        settle();
        drag(lv, 20, 300); // pull to refresh: page 1 again, in place of the rows
        waitFor(() -> !latest.requestFlags[0]);
        // The refresh replaces the eleven loaded topics with the ten of page 1 rather than adding
        // to them.
        assertEquals(10, latest.notices.size());

        lv.performItemClick(row(lv, 2), 2, 0);
        Intent detail = shadowOf(latest).getNextStartedActivity();
        assertEquals("110", detail.getStringExtra("tid"));
        // The circle's type_id travels on into the detail screen along with the topic's tid.
        assertEquals("12", detail.getStringExtra("type_id"));

        circle.findViewById(R.id.radio_button1).performClick(); // 最热: most viewed first
        // The 最热 sub-tab lives under tag "tab_circle_list_raido_button_02" and loads only after
        // its radio button is clicked.
        CircleListActivity hottest = listOf(circle, "tab_circle_list_raido_button_02");
        assertEquals("减肥不反弹", text(row(hottest.listView, 1), R.id.viewTitle));
    }

    @Test
    public void hotTopicsComeFirstAndAFailedPageIsRetriedFromTheFooter() {
        CircleListActivity men = listOf(openCircle(1), "tab_circle_list_raido_button_01");
        // In circle 1 the hot topic comes before a newer one, so ordering puts hotness before
        // time.
        assertEquals("戒烟的好方法", text(row(men.listView, 1), R.id.viewTitle)); // hot, though older
        assertEquals("运动后膝盖疼", text(row(men.listView, 2), R.id.viewTitle));

        CircleListActivity women = listOf(openCircle(0), "tab_circle_list_raido_button_01");
        // The working port is saved so the retry below can reach the server again.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        ListView lv = women.listView;
        scrollToEnd(women);
        // When page 2 fails, the footer turns into a retry prompt instead of being removed.
        assertEquals("加载失败，点击重试", text(lv, R.id.footer_txt));
        System.setProperty("http.proxyPort", port);
        ((View) lv.findViewById(R.id.footer_txt).getParent()).performClick();
        // The retry asks for page 2 again and appends it, giving 10 + 1 = 11 notices.
        waitFor(() -> women.notices.size() == 11);
    }

    @Test
    public void closedCircleRemindsAtItsOpeningHour() {
        CircleListTabActivity circle = openCircle(2);
        CircleListActivity list = listOf(circle, "tab_circle_list_raido_button_01");
        // Circle 2 is closed: the empty layout takes the list's place and shows its opening hour.
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
        assertEquals("亲子乐园暂未开放", text(list.emptyLayout, R.id.title3));
        assertEquals("每天20:00开放", text(list.emptyLayout, R.id.detail));
        assertEquals(View.GONE, circle.tabRadioGroup.getVisibility());
        // INVISIBLE rather than GONE, so the add button keeps its place in the title bar.
        assertEquals(View.INVISIBLE, circle.addButton.getVisibility());

        list.findViewById(R.id.alarm_btn).performClick();
        // The first click confirms with a dialog, and the alarm is checked only after its OK
        // button is pressed.
        assertEquals("20点定时成功！", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        ScheduledAlarm alarm = reminder(list);
        Calendar at = Calendar.getInstance();
        // triggerAtTime is read in the local time zone, so the hour checked is the device's 20:00.
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // Firing the alarm sends its broadcast, and idling the looper lets the receiver post the
        // notification.
        shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("微信通", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("亲子乐园已经开放了，快去看看吧！", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A second click on the same button offers to cancel, because a reminder already exists.
        list.findViewById(R.id.alarm_btn).performClick();
        assertEquals("是否取消定时？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After cancelling, no alarm with the reminder's action is left scheduled.
        assertNull(reminder(list));
    }

    private static TabCircleActivity openCircleTab() {
        // openApp is inherited and returns the main tab screen, which hosts each tab as a child
        // activity.
        MainTabActivity main = openApp();
        main.findViewById(R.id.activity_main_tab_rb_circle).performClick();
        // The circle tab is looked up by its id "tab_circle" in the main screen's
        // LocalActivityManager.
        TabCircleActivity tab = (TabCircleActivity) main.getLocalActivityManager().getActivity("tab_circle");
        ListView list = tab.findViewById(R.id.activity_tab_circle_lv);
        // More than one child means the first answer has been bound; with only the header or a
        // single row the test would read empty rows.
        waitFor(() -> list.getChildCount() > 1);
        return tab;
    }

    private static CircleListTabActivity openCircle(int row) {
        TabCircleActivity tab = openCircleTab();
        ListView list = tab.findViewById(R.id.activity_tab_circle_lv);
        // The row index serves as both position and id, which is enough for the tab's click
        // listener.
        list.performItemClick(list.getChildAt(row), row, row);
        // follow is inherited and yields the CircleListTabActivity the click started.
        return follow(tab, CircleListTabActivity.class);
    }

    private static CircleListActivity listOf(CircleListTabActivity circle, String tag) {
        // Each sub-tab is its own activity, registered under the given tag.
        CircleListActivity list = (CircleListActivity) circle.getLocalActivityManager().getActivity(tag);
        // requestFlags[0] stays true while the first request runs; once it drops, idling the
        // looper applies the UI work the answer posted.
        waitFor(() -> !list.requestFlags[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Drags the list up until it asks for the next page, and lets the answer come. */
    private static void scrollToEnd(CircleListActivity list) {
        // Up to five upward drags of 280 px each, stopping as soon as a footer appears, since the
        // footer is added when the next page is requested.
        for (int i = 0; i < 5 && list.listView.getFooterViewsCount() == 0; i++) drag(list.listView, 300, 20);
        assertEquals(1, list.listView.getFooterViewsCount()); // the paging footer came with the request
        // Waiting for the flag to drop means page 2's answer has arrived, and settle then draws
        // the new rows.
        waitFor(() -> !list.requestFlags[0]);
        settle();
    }

    /** The row shown for this adapter position. */
    private static View row(ListView lv, int position) {
        // getChildAt counts only the rows on screen, so with first visible position 2, position 3
        // is child 1; a row off screen gives null.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Lets posted work and the next drawing frames run. */
    private static void settle() {
        // A hundred milliseconds of looper time is enough for the posted list updates and a frame
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ScheduledAlarm reminder(Context context) {
        // Only the alarm whose PendingIntent carries the action "com.ts.AlarmTimeReceiver" counts;
        // any other scheduled alarm is skipped.
        for (ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if ("com.ts.AlarmTimeReceiver".equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        // null when no such alarm is scheduled, which the cancel check depends on.
        return null;
    }

    private static String dialogText() {
        // The message view matches its own id, so text() can read it directly.
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message), R.id.dialog_message);
    }

    private static void tap(View v, float x, float y) {
        // A drag with no distance reaches the view as a click.
        drag(v, x, y, x, y);
    }

    private static void drag(View v, float fromY, float toY) {
        // All vertical drags run down x = 100, inside the list's width.
        drag(v, 100, fromY, 100, toY);
    }

    /** A finger put down, moved slowly (no fling) and lifted. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Every event shares the same down time t, so the view sees them as one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves 50 ms apart; for example, 300 to 20 moves 28 px per step, slow enough that the
        // list does not fling.
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        // The finger lifts at t + 600, after the last move at t + 500.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x1, y1, 0));
        // 700 ms of looper time covers the gesture's span plus the list's settling and any request
        // it posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }
}
