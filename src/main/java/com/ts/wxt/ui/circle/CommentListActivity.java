/*
 * Shows one comment thread: the first post of each loaded page set fills a header view, all posts
 * are listed below through ReplyAdapter, and a bottom bar lets a logged-in user post replies. Data
 * goes through the base activity's request and callback cycle. loadComments sends paged requests
 * keyed by rootId and the id of the last loaded post. showContent, showErrorMessage and
 * showLoadFailure handle each answer by its request type. While a request type's requestFlags
 * entry is set, no second request of that type is sent. Scrolling to the bottom and stopping pulls
 * the next page until loadedCount reaches totalCount.
 */
package com.ts.wxt.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.adapter.category.ReplyAdapter;
import com.ts.wxt.constant.ApiUrls;
import com.ts.wxt.model.circle.ItemGroup;
import com.ts.wxt.model.circle.TopicPost;
import com.ts.wxt.parser.topic.TopicParser;
import com.ts.wxt.ui.account.LoginActivity;
import com.ts.wxt.util.TimeFormatUtils;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * This is a comment list activity.
 */
public class CommentListActivity extends BaseActivity implements OnScrollListener {
    /**
     * Custom list that holds the header and switches its footer between numbered states: 1 while
     * more pages remain, 2 after a failed page load, and 3 once the end is reached.
     */
    private WaderListView listView;
    private ViewGroup headerView;
    private LinearLayout extraLayout;
    private LinearLayout contentLayout;
    private TextView authorView, contentView2, timeView, commentCountView;

    EditText replyEditText;
    private ImageView replyCancelView, sendButton;
    private LinearLayout replyBarLayout;
    private LinearLayout loginPromptLayout;
    private TextView loginButton;

    private GridView emojiGridView;

    /** Marker value meaning no reply prefix is set. */
    private final String emptyPrefix = "~~@#$%^";
    /** The text prefix at the start of the reply text. */
    String replyPrefix = emptyPrefix;
    /** The parent id the reply is posted under; the root id is used when empty. */
    String replyToId;
    private InputMethodManager inputMethodManager;
    /**
     * Number of posts asked for per page, sent as the "count" parameter.
     */
    private int pageSize = 10;
    private List<TopicPost> comments;
    private ReplyAdapter commentAdapter;

    /** Whether the reply bar may be shown. */
    private boolean commentEnabled = true;

    private String title;
    private TextView titleView4;

    private TextView titleActionView;

    /**
     * Paging cursor: the title field of the last loaded post, sent as "id". It stays null until a
     * page has posts, so the first request carries no cursor.
     */
    private String lastCommentId;
    private String topicId;
    /**
     * Set once loadedCount reaches totalCount; after that, scrolling to the bottom only shows the
     * end footer and loads nothing.
     */
    private boolean reachedEnd = false;
    /**
     * Written by onScroll and read by onScrollStateChanged, so a page loads only when scrolling
     * stops at the bottom.
     */
    private boolean isAtBottom = false;
    /**
     * Thread id from the "rootid" extra. It keys every page request and is the default "pid" for a
     * reply.
     */
    private String rootId;

    private View.OnClickListener itemClickListener = new CommentReplyClickListener(this);

    /**
     * Author colours from resources. The root author gets likedColor when the post's category is
     * non-empty and not "0".
     */
    int likedColor, unlikedColor;

    private int loadedCount;

    /**
     * Total posts the server reports (the group id of each page). A new reply raises it by one.
     */
    private int totalCount;

    /**
     * Value of the "from" extra. When it is 10, the right title icon also opens the topic detail
     * screen.
     */
    private int fromSource;

    /**
     * Request type codes index requestFlags. Their order also matters, because showErrorMessage
     * and showLoadFailure treat every code above the list code as an action on a loaded thread.
     */
    private static final int REQUEST_COMMENT_LIST = 0;

    private static final int REQUEST_COMMENT_REPLY = 1;
    private static final int REQUEST_LIKE_COMMENT = 2;

    private static final int REQUEST_UNLIKE_COMMENT = 3;
    /**
     * When set as a page arrives, the page replaces the list instead of being appended, and the
     * list scrolls back to the top.
     */
    private boolean isRefreshing;
    @Override
    protected final void showContent(int requestType, String content) {
        super.showContent(requestType, content);

        switch (requestType) {
            case REQUEST_COMMENT_LIST:

                try {
                    TopicParser parser = TopicParser.getInstance();
                    ItemGroup group = parser.parseCommentPage(content);

                    // A refresh drops what was loaded before adding the new page, so posts do not
                    // appear twice.
                    if (isRefreshing) {
                        comments.clear();
                        totalCount = 0;
                    }

                    comments.addAll(group.getItems());
                    // The header is attached and shown only once at least one post exists. Index 0
                    // is always treated as the thread's root post.
                    if (comments.size() > 0) {
                        listView.showHeader(headerView);
                        headerView.setBackgroundColor(Color.WHITE);
                        contentLayout.setVisibility(View.VISIBLE);
                        extraLayout.setVisibility(View.VISIBLE);
                        
                        // The header reads fields of the first post: category picks the author
                        // colour, content goes through the relative time formatter, image is the
                        // comment count, and time fills the body text.
                        TopicPost topic = comments.get(0);
                        String authorType = topic.getCategory();

                        if (!TextUtils.isEmpty(authorType) && !authorType.equals("0"))
                            authorView.setTextColor(likedColor);
                        else 
                            authorView.setTextColor(unlikedColor);
                        authorView.setText(topic.getAuthor());
                        
                        timeView.setText(TimeFormatUtils.formatRelativeTime(topic.getContent()));
                        commentCountView.setText("评论 " + topic.getImage());
                        contentView2.setText(topic.getTime());
                    }
                  
                    updateReplyBar();

                    // Avatars are hidden when the page group's count is exactly 1.
                    commentAdapter.setHideAvatar(group.getCount() == 1);
                    commentAdapter.notifyDataSetChanged();

                    totalCount = group.getGroupId();
                    loadedCount = comments.size();
                    
                    // The cursor moves to the newest last post, so the next request continues
                    // after it.
                    if (loadedCount > 0)
                        lastCommentId = comments.get(comments.size() - 1).getTitle();
                    
                    if (isRefreshing) 
                        listView.setSelection(0);

                    // Example: with a total of 25 and pages of 10, after two pages loadedCount is
                    // 20, so footer 1 shows. The third page brings it to 25, reachedEnd becomes
                    // true and footer 3 shows.
                    reachedEnd = loadedCount >= totalCount;

                    if (reachedEnd)
                        listView.showFooterView(3);
                    else 
                        listView.showFooterView(1);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A page that cannot be parsed empties the list and shows the error text in
                    // place of the content.
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.data_load_failed);
                    comments.clear();
                    commentAdapter.notifyDataSetChanged();
                    contentContainer.setVisibility(View.GONE);
                }
                break;

            case REQUEST_COMMENT_REPLY:
                try {
                    TopicParser parser = TopicParser.getInstance();
                    TopicPost comment = parser.parseComment(content);
                    replyEditText.setText("");
                    // For a logged-in user, the new reply's category field holds the user's id.
                    if (app.isLogin)
                        comment.setCategory(app.user.getId());
                    // With no thread loaded yet there is no root to reply under; the reply comes with the
                    // thread when it loads.
                    if (comments.isEmpty())
                        break;
                    
                    // The reply goes in at index 1, directly under the root, so the newest reply
                    // is listed first and the root keeps index 0.
                    comments.add(1, comment);
                    totalCount++;
                    TopicPost topic = comments.get(0);

                    // The count is stored as a string. origin + 1 is added as an int before the
                    // concatenation, so "5" becomes "6" rather than "51". topic is the same object
                    // as comments.get(0), so the label reads the updated value.
                    int origin = UiUtil.parseIntSafe(topic.getImage());
                    comments.get(0).setImage(origin + 1 + "");
                    commentCountView.setText("评论 " + topic.getImage());

                    commentAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only the reply's answer is unreadable; the loaded thread stays.
                    ToastUtil.showToastRes(getApplicationContext(), R.string.request_error);
                }

                break;

            case REQUEST_LIKE_COMMENT:
                // Likes are kept in the root post's tag field as a decimal string and raised by
                // one after the server accepts the like.
                int likeNum = UiUtil.parseIntSafe(comments.get(0).getTag());
                comments.get(0).setTag(likeNum + 1 + "");
                commentAdapter.notifyDataSetChanged();
                break;
            case REQUEST_UNLIKE_COMMENT:
                // Dislikes are kept in the root post's type field, raised the same way as likes.
                int dislikeNum = UiUtil.parseIntSafe(comments.get(0).getType());
                comments.get(0).setType(dislikeNum + 1 + "");
                commentAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Load comment list.
     *
     * @param showLoading true to show loading animation, false not to show it
     */
    private void loadComments(boolean showLoading) {
        // One list request at a time. The flag is set before sending, so rapid scroll events or
        // retry taps do not send duplicate requests.
        if (requestFlags[REQUEST_COMMENT_LIST])
            return;
        
        requestFlags[REQUEST_COMMENT_LIST] = true;

        if (showLoading)
            showLoading();
        // Requests from here always append pages.
        isRefreshing = false;

        loadingLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

        com.app.lib.net.RequestParams params = new com.app.lib.net.RequestParams();
        params.put("rootid", rootId);
        params.put("count", "" + pageSize);
        // The cursor is sent only after a page with posts has loaded. Without it the server is
        // asked for the first page.
        if (lastCommentId != null) 
            params.put("id", lastCommentId);
        if (app.isLogin)
            params.put("userid", app.user.getId());
        apiClient.request(ApiUrls.commentListUrl, params, callback, REQUEST_COMMENT_LIST);
    }

    /**
     * Outside comment mode the reply bar always shows. In comment mode a logged-out user sees the
     * login prompt instead of the bar.
     */
    private void updateReplyBar() {
        if (commentEnabled) {
            if (!app.isLogin) {
                loginPromptLayout.setVisibility(View.VISIBLE);
                replyBarLayout.setVisibility(View.GONE);
            } else {
                loginPromptLayout.setVisibility(View.GONE);
                replyBarLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loginPromptLayout.setVisibility(View.GONE);
            replyBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-null tag on replyCancelView marks the emoji panel as open. Clearing the tag and hiding
     * the grid closes the panel and restores the emoji icon.
     */
    final void resetReply() {
        replyCancelView.setImageResource(R.drawable.ic_emoji);
        replyCancelView.setTag(null);
        emojiGridView.setVisibility(View.GONE);
    }

    int prefixState;
    @Override
    protected final void showErrorMessage(int requestType, String errorString) {
        // Every code above the list code is an action (reply, like or unlike), so its error is a
        // short toast and the page stays. List errors go to the base handling.
        if (requestType > REQUEST_COMMENT_LIST)
            ToastUtil.showShortToast(getApplicationContext(), errorString);
        else 
            super.showErrorMessage(requestType, errorString);
    }
    @Override
    protected final void showLoadFailure(int requestType, int subCode) {
        // When posts are already shown, a failed page only turns the footer to state 2 and keeps
        // the list. With nothing loaded, the base failure screen shows.
        if (requestType == REQUEST_COMMENT_LIST) {
            if (comments.size() > 0)
                listView.showFooterView(2);
            else 
                super.showLoadFailure(requestType, subCode);
        } else if (requestType == REQUEST_COMMENT_REPLY) {
            // Sub-code 2 picks the network message, and any other code picks the weak-connection
            // message.
            if (subCode == 2)
                ToastUtil.showLongToast(getApplicationContext(), "评论失败，请检测网络"); 
            else 
                ToastUtil.showLongToast(getApplicationContext(), "评论失败，您的网络不给力哦");
        } else if (requestType > REQUEST_COMMENT_REPLY) {
            if (subCode == 2)
                ToastUtil.showToastRes(getApplicationContext(), R.string.network_error);
            else
                ToastUtil.showToastRes(getApplicationContext(), R.string.request_error);
        }
    }
    @Override
    protected final void initData() {
        Intent intent = getIntent();
        rootId = intent.getStringExtra("rootid");
        new StringBuilder("rootid = ").append(rootId);
        topicId = intent.getStringExtra("tid");
        title = intent.getStringExtra("title");
        
        comments = new ArrayList<TopicPost>();
        commentAdapter = new ReplyAdapter(this, comments, itemClickListener);
        
        fromSource = intent.getIntExtra("from", 0);

        // Resolved once here, since showContent reads these colours on every page.
        likedColor = getResources().getColor(R.color.wiki_link);
        unlikedColor = getResources().getColor(R.color.wiki_black_text);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected final void setupViews() {
        leftIcon.setImageResource(R.drawable.ic_left_arrow);
        rightIcon.setImageResource(R.drawable.ic_action_reply);
        titleView.setText("评论回复");

    }

    @Override
    protected final void loadData() {
        listView = (WaderListView) findViewById(R.id.listview);
        
        // The header is inflated without a parent. It is attached only when showContent calls
        // showHeader after posts arrive.
        headerView = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.comment_list_header, null);
        extraLayout = (LinearLayout) headerView.findViewById(R.id.comment_extra);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.comment_content_extra);  
        
        authorView = (TextView) headerView.findViewById(R.id.comment_author);
        contentView2 = (TextView) headerView.findViewById(R.id.comment_body2);
        timeView = (TextView) headerView.findViewById(R.id.comment_time);
        commentCountView = (TextView) headerView.findViewById(R.id.comment_count);
        
        replyBarLayout = (LinearLayout) findViewById(R.id.reply_view);
        replyEditText = (EditText) findViewById(R.id.reply_edittext);
        sendButton = (ImageView) findViewById(R.id.reply_send);
        loginPromptLayout = (LinearLayout) findViewById(R.id.reply_login_view);
        loginButton = (TextView) findViewById(R.id.reply_login_id);

        // Both bottom bars stay hidden until updateReplyBar runs after the first page or on
        // resume.
        replyBarLayout.setVisibility(View.GONE);
        loginPromptLayout.setVisibility(View.GONE);

        
        titleView4 = (TextView) findViewById(R.id.title_4);
        titleActionView =  (TextView) findViewById(R.id.title_action_4);
        
        titleView4.setVisibility(View.VISIBLE);
        titleActionView.setVisibility(View.VISIBLE);
        titleView4.setText(title);
        titleView4.setOnClickListener(this);
        
        replyCancelView = (ImageView) findViewById(R.id.reply_cancel);
        emojiGridView = (GridView) findViewById(R.id.reply_emoji);

        replyCancelView.setVisibility(View.GONE);

        replyCancelView.setOnClickListener(this);
        replyEditText.setOnTouchListener(new CommentTouchListener(this));
        
        UiUtil.clearOverscrollFooter(listView);
        listView.initLoadingViews(R.layout.list_progress_item, 
                R.id.listview_footer, R.id.listview_footer_error);

        listView.setHeaderDividersEnabled(false);
        listView.setAdapter(commentAdapter);
        listView.setOnScrollListener(this);
        sendButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        replyEditText.addTextChangedListener(new CommentTextWatcher(this));
    }

    @Override
    protected final void exitActivity() {
        // Back first closes an open emoji panel, and only leaves the screen when the panel is
        // closed.
        if (replyCancelView.getTag() != null) 
            resetReply();
         else
            super.exitActivity();
    }
    
    @Override
    protected final void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        
        switch (viewId) {
            case R.id.title_iv_right:
                finish();
                
                // finish is called first, so with source 10 this screen is replaced by the topic
                // detail rather than stacked under it.
                if (fromSource == 10) {
                    Intent intent = new Intent(this, HealthTopicDetailActivity.class);
                    intent.putExtra("tid", topicId);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                }
                break;
            case R.id.title_iv_left: 
                finish();
                break;
            case R.id.activity_net_error_text:
                loadComments(true);
                break;
            case R.id.reply_send:
                // The keyboard is hidden even when a reply is still pending and the tap is
                // ignored.
                UiUtil.hideSoftKeyboard(getApplicationContext(), replyEditText);

                if (requestFlags[REQUEST_COMMENT_REPLY])
                    return;

                Editable editable = replyEditText.getText();

                String comment = editable.toString();
                // When a prefix is set, that many leading characters are cut off. Only its length
                // is used, so the text must still begin with it. Example: prefix "@x: " (4
                // characters) with text "@x: hi" sends "hi".
                if (!replyPrefix.equals(emptyPrefix))
                    comment = comment.substring(replyPrefix.length());

                // Text that is empty once the prefix is cut is refused before any request flag is
                // set.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.showToastRes(getApplicationContext(),
                            R.string.error_comment_content_empty);
                    return;
                }   
                requestFlags[REQUEST_COMMENT_REPLY] = true;
                showLoading();

                loadingLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                
                com.app.lib.net.RequestParams params = new com.app.lib.net.RequestParams();
                params.put("tid", topicId);
                params.put("content", comment);
                
                // A reply goes under replyToId when one is set, and otherwise under the thread's
                // root.
                if (TextUtils.isEmpty(replyToId))
                    params.put("pid", rootId);
                else 
                    params.put("pid", replyToId);
                
                if (app.isLogin)
                    params.put("uid", app.user.getId());
                
                apiClient.request(ApiUrls.commentAddUrl, params, callback, 
                        REQUEST_COMMENT_REPLY);
                
                break;
                
            case R.id.reply_login_id:
                // login button clicked!
                startActivity(new Intent(this, LoginActivity.class));
                break;
                
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A post passed back in the "item" extra is inserted under the root, like a posted reply.
        // Any failure, such as a missing intent, is printed and the list is left as it was.
        if (resultCode == Activity.RESULT_OK) {
            try {
                TopicPost comment = (TopicPost) data.getSerializableExtra("item");
                comments.add(1, comment);
                totalCount++;

                int origin = UiUtil.parseIntSafe(comments.get(0).getImage());
                comments.get(0).setImage(origin + 1 + "");

                commentAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData must run before loadComments, because the request's answer writes to the views
        // looked up there.
        setContentLayout(R.layout.comment_card_reply);
        loadData();
        loadComments(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so coming back from the login screen swaps the login prompt
        // for the reply bar.
        updateReplyBar();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // True when the last adapter position is visible. Example: first 5, visible 6, total 11
        // gives 11 ≥ 11.
        isAtBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isAtBottom) {
            if (reachedEnd) {
                listView.showFooterView(3);
                return;
            }
            if (requestFlags[REQUEST_COMMENT_LIST])
                return;
            
            // With posts loaded, only the footer spinner shows. With none, the footer is hidden
            // and the full loading view is used.
            if (loadedCount > 0) {
                listView.showFooterView(1);
                loadComments(false);
            } else {
                listView.hideFooter();
                loadComments(true);
            }
        }
    }

}
