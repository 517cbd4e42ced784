/*
 * Shows one circle type's notices as a paged, pull-to-refresh list and lets the user set a daily
 * reminder for the hour the type opens. Each request to topicListUrl carries the type, page,
 * count, order and last seen time. showContent parses the reply into an Article whose fields drive
 * the list, an empty-state panel, tab broadcasts and the reminder hour. Paging state (pageIndex,
 * reachedEnd, headerAdded, refreshing) is shared with static helpers that other classes call, and
 * showLoadFailure rolls pageIndex back when a page fails. The reminder is a repeating AlarmManager
 * broadcast whose on/off state and hour live in SharedPrefs and are reread in onResume.
 */
package com.ts.wxt.ui.circle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.app.lib.net.RequestParams;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.adapter.category.CommentAdapter;
import com.ts.wxt.constant.ApiUrls;
import com.ts.wxt.model.circle.Article;
import com.ts.wxt.model.circle.Notice;
import com.ts.wxt.parser.topic.HomeParser;
import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.view.WaderRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * Receives list row clicks and the list's load-next callback, which pages forward while more rows
 * remain.
 */
public class CircleListActivity extends BaseActivity implements AdapterView.OnItemClickListener, WaderRefreshListView.onLoadingNextListener {
    /**
     * Action of the broadcasts that receiver listens for; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    final String circleListAction = "intent_action_circle_list";
    /**
     * Request type codes passed as the last argument of apiClient.request and handed back to
     * showContent and showLoadFailure; only requestList has a case there, and the remind-count
     * call passes 2, the value of requestTimer.
     */
    private final int requestList = 0;
    private final int requestFooter = 1;
    private final int requestTimer = 2;
    /**
     * Opening hour read from the last list reply; -1 means none is known yet, and then the alarm
     * button reports failure.
     */
    int alarmHour = -1;
    /**
     * First visible row, saved in onPause and restored in onResume because the adapter is detached
     * while paused.
     */
    private int listPosition;
    private Button alarmButton;
    BannerImageLoader imageLoader;
    private BroadcastReceiver receiver = new CircleListReceiver(this);
    private boolean firstLoad = true;
    private TextView titleView3;
    private TextView hintView;
    private TextView detailView;
    String typeId;
    String currentTab;

    List<Notice> notices;
    CommentAdapter adapter;

    LinearLayout emptyLayout;
    WaderRefreshListView listView;
    /**
     * One-based page number sent as page; raised before each next-page or retry request and
     * lowered again in showLoadFailure.
     */
    int pageIndex = 1;
    private String pageSize = "10";
    /**
     * Server value from the last reply's tags, echoed back as time on later requests; a reply
     * without tags keeps the old value.
     */
    private String lastTime;
    private String orderId;
    /**
     * Set once the list holds as many rows as the reply's view count; loading() stops paging while
     * it is set.
     */
    boolean reachedEnd;
    /**
     * Set through markRefreshing; the next successful list reply clears notices before adding its
     * rows and then resets it.
     */
    boolean refreshing;
    /**
     * Keeps the related rows from being inserted at the top more than once per load from page one.
     */
    boolean headerAdded;
    String initialTypeId;

    /**
     * Mirror of the isTime preference, reloaded in onResume; decides whether the alarm button sets
     * a reminder or offers to cancel one.
     */
    boolean timerSet;
    /**
     * Hour stored as set_time, -1 if none; compared with the server's hour to decide whether to
     * reschedule.
     */
    private int savedHour;


    // Resets paging and list state, then reloads from the first page.
    static void reloadFromStart(CircleListActivity activity) {
        activity.contentContainer.setVisibility(View.GONE);
        activity.errorText.setVisibility(View.GONE);
        activity.typeId = activity.initialTypeId;
        activity.notices.clear();
        activity.emptyLayout.setVisibility(View.GONE);
        // Broadcasts key 2 on the tab action before the reload starts.
        Intent intent = new Intent("intent_action_tab_circle");
        intent.putExtra("key", 2);
        activity.sendBroadcast(intent);
        activity.listView.setVisibility(View.VISIBLE);
        activity.listView.hideFooter();
        // Notifying right after clearing notices empties the visible list before the new first
        // page arrives.
        activity.adapter.notifyDataSetChanged();
        activity.reachedEnd = false;
        // Cleared so the related rows of the new first reply are placed at the top again.
        activity.headerAdded = false;
        activity.pageIndex = 1;
        activity.requestCircleList(true);
    }

    /**
     * Lets other classes in the package start a request, since requestCircleList is private.
     */
    static void loadList(CircleListActivity activity, boolean showLoading) {
        activity.requestCircleList(showLoading);
    }

    /**
     * Builds the list request from the current paging and filter state; the reply arrives in
     * showContent or showLoadFailure with type 0.
     */
    private void requestCircleList(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        // Marks a list request as in flight; loading() will not start another page while this flag
        // is set.
        requestFlags[0] = true;
        loadingLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("type_id", typeId);
        if (!TextUtils.isEmpty(lastTime)) {
            params.put("time", lastTime);
        }
        // The uid is sent only when a user is logged in.
        if (app.isLogin && app.user != null)
            params.put("uid", app.user.getId());

        params.put("page", String.valueOf(pageIndex));
        params.put("count", pageSize);
        params.put("order_id", orderId);
        apiClient.request(ApiUrls.topicListUrl, params, callback, 0);
    }

    /**
     * Setter for other classes in the package; clearing reachedEnd lets loading() request further
     * pages again.
     */
    static void resetReachedEnd(CircleListActivity activity) {
        activity.reachedEnd = false;
    }

    /**
     * Clearing headerAdded lets the next list reply insert its related rows at the top again.
     */
    static void resetHeaderAdded(CircleListActivity activity) {
        activity.headerAdded = false;
    }

    /**
     * Makes the next successful list reply replace notices instead of appending, and makes a
     * failure use the base error display.
     */
    static void markRefreshing(CircleListActivity activity) {
        activity.refreshing = true;
    }

    /**
     * Shows the alarm drawable when a reminder is set and the set-alarm drawable otherwise;
     * onResume and the empty-state branch make the same choice inline.
     */
    final void updateAlarmButton() {
        if (timerSet) {
            alarmButton.setBackgroundResource(R.drawable.button_is_alarm);
        } else {
            alarmButton.setBackgroundResource(R.drawable.button_set_alarm);
        }

    }

    /**
     * Only clears the field; the button picture changes when updateAlarmButton is called.
     */
    static void resetTimerSet(CircleListActivity activity) {
        activity.timerSet = false;
    }


    @Override
    protected final void onViewClicked(int id) {
        super.onViewClicked(id);
        switch (id) {
            // Retry after a failed list request: showLoadFailure lowered pageIndex, so raising it
            // here asks for the same page again; a failed page 2 drops to 1 and this click
            // requests 2.
            case R.id.activity_net_error_text:
                pageIndex++;
                requestCircleList(true);
                break;
            case R.id.alarm_btn:
                // With a reminder already set, the click asks whether to cancel it, and
                // CircleListAlarmClickListener handles the answer.
                if (timerSet) {
                    DialogHelper.showDialog(this, "是否取消定时？", "确定", "取消", new CircleListAlarmClickListener(this));
                } else {
                    try {
                        int hour = alarmHour;
                        // Until a list response gives the opening hour there is none to set, and the
                        // catch below reports the failure.
                        if (hour == -1)
                            throw new IllegalStateException("no opening hour yet");
                        // Targets the opening hour today at :00:00.000; for hour 9 at 10:30 that
                        // moment has passed, so a day is added and the first alarm is tomorrow at
                        // 09:00, while at 08:00 it is today at 09:00.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        long time = calendar.getTimeInMillis();
                        if (System.currentTimeMillis() > time) {
                            time += AlarmManager.INTERVAL_DAY;
                        }

                        // showContent builds the same action with request code 0, so both paths
                        // make an equal PendingIntent and a new schedule replaces the earlier
                        // alarm for it.
                        Intent receiverIntent = new Intent("com.ts.AlarmTimeReceiver");
                        PendingIntent sender = PendingIntent.getBroadcast(this, 0, receiverIntent, 0);
                        AlarmManager am = (AlarmManager) getSystemService(
                                Context.ALARM_SERVICE);
                        am.set(AlarmManager.RTC_WAKEUP, time, sender);
                        am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, sender);
                        // set_time is what onResume reads back as savedHour for the comparison in
                        // showContent.
                        SharedPrefs.getInstance(this).putString("alarm_prompt_msg", CircleListTabActivity.typeName + "已经开放了，快去看看吧！");
                        SharedPrefs.getInstance(this).putInt("set_time", hour);
                        timerSet = true;
                        updateAlarmButton();
                        DialogHelper.showDialog(this, hour + "点定时成功！");

                        //定时到专区接口
                        RequestParams params = new RequestParams();
                        // Reports the new reminder to remindCountUrl as type 2, which has no case
                        // in showContent, so only the base handling sees the reply.
                        apiClient.request(ApiUrls.remindCountUrl, params, callback, 2);
                        // isTime is written true only after the steps above succeed; the catch
                        // writes false instead.
                        SharedPrefs.getInstance(this).putBoolean("isTime", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SharedPrefs.getInstance(this).putBoolean("isTime", false);
                        DialogHelper.showDialog(this, "定时失败！");
                    }
                }
                break;
        }
    }

    @Override
    protected final void setupViews() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Looks up the views and wires the list callbacks; setAdapter uses the adapter initData builds
     * over notices, so rows added to notices appear after notifyDataSetChanged.
     */
    @Override
    protected final void loadData() {
        listView = (WaderRefreshListView) findViewById(R.id.circle_listview);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        titleView3 = (TextView) findViewById(R.id.title3);
        hintView = (TextView) findViewById(R.id.hint);
        detailView = (TextView) findViewById(R.id.detail);
        alarmButton = (Button) findViewById(R.id.alarm_btn);
        alarmButton.setOnClickListener(this);
        UiUtil.clearOverscrollFooter(listView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setonRefreshListener(new CircleListRefreshListener(this));
        listView.setOnLoadingNextListener(this);
        // Footer whose states are switched with showFooterView: 1 when a next page starts, 2 when
        // a page fails with rows shown, 3 when the end is reached.
        listView.initLoadingViews(R.layout.viewfooter, R.id.footer_btn, R.id.footer_txt);
        listView.setOnFooterClicklistener(new CircleListLoadMoreListener(this));
        listView.setOnScrollStateListener(new CircleListScrollListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Image loader for this list, resumed in onResume.
        imageLoader = ImageLoader.getInstance(getApplicationContext()).getLoader("img_circle_list");

        setContentLayout(R.layout.circle_list_activity);
        loadData();

        // Registered once the views exist and removed again in onDestroy.
        registerReceiver(receiver, new IntentFilter(circleListAction));

        // Content stays hidden until the first reply, while requestCircleList(true) shows the
        // loading state.
        contentContainer.setVisibility(View.GONE);
        requestCircleList(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected final void initData() {
        Intent intent = getIntent();
        // The type comes from the tab activity's static field rather than the intent, while order
        // and tab come from extras.
        typeId = CircleListTabActivity.typeId;
        orderId = intent.getStringExtra("order_id");
        currentTab = intent.getStringExtra("current_tab");
        // notices is the list the adapter reads; changes to it are followed by
        // notifyDataSetChanged.
        notices = new ArrayList<Notice>();
        adapter = new CommentAdapter(this, notices);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.circle_listview:
                // List position 0 is not a notice, so position 1 maps to notices[0]; positions
                // outside the list open nothing.
                position--;
                if (position >= 0 && position < notices.size()) {
                    Intent intent = new Intent(this, HealthTopicDetailActivity.class);
                    intent.putExtra("tid", notices.get(position).getTitle());
                    intent.putExtra("type_id", typeId);
                    intent.putExtra("type_name", CircleListTabActivity.typeName);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void loading(int state) {
        // Pages forward only when no list request is flagged in flight and the end is not reached,
        // so repeated callbacks during one request do not raise pageIndex twice.
        if (!requestFlags[0] && !reachedEnd) {
            listView.showFooterView(1);
            pageIndex++;
            requestCircleList(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        listPosition = listView.firstItemIndex;
        listView.hideFooter();
        // The adapter is detached while paused and reattached in onResume, which is why the scroll
        // position is saved first.
        listView.setAdapter(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        listView.setAdapter(adapter);
        listView.setSelection(listPosition);
        // Resumes both image loaders the screen uses, the small-image loader and this list's own
        // loader.
        ImageLoader.getInstance(getApplicationContext()).getLoader("img_small").resume();
        imageLoader.resume();

        // Timer state is reread from prefs on each resume, so a change stored while the screen was
        // away shows on the button.
        timerSet = SharedPrefs.getInstance(this).getBoolean("isTime", false);
        savedHour = SharedPrefs.getInstance(this).getInt("set_time", -1);
        if (timerSet) {
            alarmButton.setBackgroundResource(R.drawable.button_is_alarm);
        } else {
            alarmButton.setBackgroundResource(R.drawable.button_set_alarm);
        }
    }

    @Override
    protected final void showContent(int type, String result) {
        super.showContent(type, result);
        try {
            // Ends any pull-to-refresh animation before parsing, so it stops even when the reply
            // fails to parse.
            listView.onRefreshComplete();
            switch (type) {
                case requestList:
                    // Article fields carry list metadata here: tags is the time cursor, order
                    // picks a tab broadcast, replyCount is the opening hour, likeCount chooses
                    // empty panel or list, viewCount is the total row count, and related and
                    // comments are the rows.
                    Article article = HomeParser.getInstance().parseTopicType(result);
                    if (!TextUtils.isEmpty(article.getTags())) {
                        lastTime = article.getTags();
                    }

                    int order = article.getOrder();
                    alarmHour = article.getReplyCount();
                    // Order 0 broadcasts key 11 on the tab action, any other order key 10.
                    if (order == 0) {
                        Intent intent = new Intent("intent_action_tab_circle");
                        intent.putExtra("key", 11);
                        sendBroadcast(intent);
                    } else {
                        Intent intent2 = new Intent("intent_action_tab_circle");
                        intent2.putExtra("key", 10);
                        sendBroadcast(intent2);
                    }

                    if (alarmHour != -1 && timerSet) { //如果不等于-1，表示这篇文章有可能要定时
                        // Only a server hour that differs from the stored set_time reschedules;
                        // the alarm is rebuilt as in onViewClicked, and failures are only logged.
                        if (alarmHour != savedHour) {
                            try {
                                int hour = alarmHour;
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                long time = calendar.getTimeInMillis();
                                if (System.currentTimeMillis() > time) {
                                    time += AlarmManager.INTERVAL_DAY;
                                }

                                Intent receiverIntent = new Intent("com.ts.AlarmTimeReceiver");
                                PendingIntent sender = PendingIntent.getBroadcast(this, 0, receiverIntent, 0);
                                AlarmManager am = (AlarmManager) getSystemService(
                                        Context.ALARM_SERVICE);
                                am.set(AlarmManager.RTC_WAKEUP, time, sender);
                                am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, sender);
                                SharedPrefs.getInstance(this).putInt("set_time", hour);
                                SharedPrefs.getInstance(this).putString("alarm_prompt_msg", CircleListTabActivity.typeName + "已经开放了，快去看看吧！");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // likeCount 0 shows the empty panel and 1 fills the list; other values leave
                    // the views as they were.
                    switch (article.getLikeCount()) {
                        case 0:
                            emptyLayout.setVisibility(View.VISIBLE);
                            Intent emptyInt = new Intent("intent_action_tab_circle");
                            emptyInt.putExtra("key", 1);
                            sendBroadcast(emptyInt);

                            listView.setVisibility(View.INVISIBLE);
                            String authorStr = article.getAuthor();
                            String sourceStr = article.getSource();

                            if (!TextUtils.isEmpty(authorStr)) {
                                titleView3.setText(authorStr);
                            }
                            if (!TextUtils.isEmpty(sourceStr)) {
                                // A title longer than five characters moves the source text to
                                // detailView, otherwise it goes to hintView; a six-character title
                                // uses detailView, a null or empty one hintView.
                                if (authorStr != null && authorStr.length() > 5) {
                                    hintView.setVisibility(View.GONE);
                                    detailView.setVisibility(View.VISIBLE);
                                    detailView.setText(sourceStr);
                                } else {
                                    hintView.setVisibility(View.VISIBLE);
                                    detailView.setVisibility(View.GONE);
                                    hintView.setText(sourceStr);
                                }

                            }
                            if (timerSet) {
                                alarmButton.setBackgroundResource(R.drawable.button_is_alarm);
                            } else {
                                alarmButton.setBackgroundResource(R.drawable.button_set_alarm);
                            }

                            break;
                        case 1:
                            // A refresh reply replaces the list instead of appending to it and
                            // scrolls back to the top.
                            if (refreshing && notices != null) {
                                notices.clear();
                                listView.setSelection(0);
                                refreshing = false;
                            }
                            List<Notice> recomList = article.getRelated();
                            // Related rows go in front of the comments only once until headerAdded
                            // is cleared.
                            if (!headerAdded && recomList != null && recomList.size() > 0) {
                                notices.addAll(0, recomList);
                                headerAdded = true;
                            }

                            notices.addAll(article.getComments());
                            // notices includes the related rows. For example, with a view count of
                            // 21, the end is reached once the list holds 21 rows.
                            if (notices.size() >= article.getViewCount()) { //没有更多了
                                listView.showFooterView(3);
                                reachedEnd = true;
                            }
                            adapter.notifyDataSetChanged();

                            break;
                    }

                    break;

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A parse failure or any other exception hides the content and shows the request error
            // text.
            errorText.setText(R.string.request_error);
            errorText.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        } catch (Exception e2) {
            errorText.setText(R.string.request_error);
            errorText.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            e2.printStackTrace();
        }
    }

    @Override
    protected final void showLoadFailure(int type, int error) {
        switch (type) {
            case requestList:
                listView.onRefreshComplete();
                // Undoes the page increment made before the request, so a retry or the next scroll
                // asks for the same page.
                pageIndex--;
                // With rows already shown and no refresh pending, the failure appears in the
                // footer and the rows stay; otherwise the base error display is used.
                if (notices.size() > 0 && !refreshing) {
                    listView.showFooterView(2);
                } else
                    super.showLoadFailure(type, error);
                break;
        }

    }


}
