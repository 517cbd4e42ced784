/*
 * Lists the current user's posted topics and replies ten at a time, paging on with the id of the
 * last loaded row, and deletes a row after a long-press confirmation. loadTopics sends each
 * request with its loadType as the request code. showContent, showLoadFailure and showErrorMessage
 * therefore branch on 0 (first page), 1 (next page) or 2 (delete). Reaching the end of the list or
 * tapping the footer requests the next page unless requestFlags[1] or noMorePages is set. A
 * successful delete clears lastTopicId and reloads from the first page. Tapping a row opens the
 * topic detail or its comment list.
 */
package com.ts.wxt.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.app.lib.net.RequestParams;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.adapter.topic.TopicAdapter;
import com.ts.wxt.constant.ApiUrls;
import com.ts.wxt.cache.ListParser;
import com.ts.wxt.model.cache.Article;
import com.ts.wxt.model.cache.RecordPage;
import com.ts.wxt.ui.circle.CommentListActivity;
import com.ts.wxt.ui.circle.HealthTopicDetailActivity;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 *我的交流：发表的话题<br/>
 */
public class MyChatActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	WaderListView listView;
	public TopicAdapter messageAdapter;
	public List<Article> topicList;
	private boolean atBottom;
	/**
	 * lastTopicId stays null until a page leaves more rows on the server. From then on it holds
	 * the id of the last row in topicList and is sent as lastId.
	 */
	private String userId, lastTopicId;
	private BannerImageLoader imageLoader;
	private boolean noMorePages;

	/**
	 * loadType = 0(load the first page);<br/>
	 * loadType = 1(load the next page);<br/>
	 * loadType = 2(delete the item at position)<br/>
	 * 
	 * @param loadType
	 */
	void loadTopics(int loadType, int position) {
		RequestParams params = new RequestParams();
		String url;
		switch (loadType) {
		case 0:
		case 1:
			params.put("uid", this.app.user.getId());
			if (lastTopicId != null) {// 首页时没有该字段
				params.put("lastId", lastTopicId); // 分页用
			}
			params.put("count", "10");
			url = ApiUrls.topicDynamicUrl;
			this.apiClient.get(url, params, callback, loadType);
			break;
		case 2:// 删除话题,其中position表示位置
			// position is already a topicList index, because DeleteConfirmListener subtracts one
			// from the raw list position; the row at list position 3 is topicList index 2. Type 1
			// rows go to the topic delete URL and all others to the comment delete URL.
			params.put("tid", topicList.get(position).tid); // 话题id
			params.put("uid", this.app.user.getId());
			if (topicList.get(position).type == 1) {
				url = ApiUrls.topicDelUrl;
			} else {
				url = ApiUrls.commentDelUrl;
			}
			this.apiClient.get(url, params, callback, loadType);
			break;
		}
	}

	@Override
	protected final void showLoadFailure(int requestCode, int errCode) {
		if (requestCode == 0) {
			super.showLoadFailure(requestCode, errCode);
		} else if (requestCode == 1) {
			// A failed next page sets footer state 2. A failed delete, code 2, shows nothing.
			listView.showFooterView(2);
		}
	}

	@Override
	protected final void showContent(int requestCode, String content) {
		super.showContent(requestCode, content);
		RecordPage recordList;
		switch (requestCode) {
		case 0:
			this.topicList.clear();
			noMorePages = false;
		// Case 0 has no break, so after the first page empties the list and clears noMorePages it
		// is parsed the same way as a next page.
		case 1:
			try {
				ListParser.getInstance();
				// The day of the last row shown so far, so a next page's first row shows no repeated date.
				recordList = ListParser.parse(content, topicList.isEmpty() ? null : topicList.get(topicList.size() - 1).timestamp.split(" ")[0]);
				this.topicList.addAll(recordList.records);
				messageAdapter.notifyDataSetChanged();
				int loadSize = this.topicList.size();
				// Paging ends once the list holds the server's total. With a total of 25, loads of
				// 10 and 20 set lastTopicId and keep the footer, and the third page reaching 25
				// sets noMorePages. A total of 0 with nothing loaded shows the empty message.
				if (loadSize >= recordList.total) {
					noMorePages = true;
					if (loadSize == 0) {
						errorText.setText("您没有交流信息哦");
						errorText.setVisibility(View.VISIBLE);
					}
				} else {
					lastTopicId = this.topicList.get(loadSize - 1).id;
					listView.showFooterView(1);
				}
			} catch (JSONException e) {
				errorText.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
			break;
		case 2:
			ToastUtil.showShortToast(this, "删除成功");
			// lastTopicId is cleared before the reload so the first page is requested without
			// lastId.
			lastTopicId = null;
			loadTopics(0, -1);
			break;
		}
	}

	@Override
	protected final void initData() {
		// The adapter built here has to exist before loadData sets it on the list.
		imageLoader = ImageLoader.getInstance(getApplicationContext()).getLoader("img_small");
		this.topicList = new ArrayList<Article>();
		messageAdapter = new TopicAdapter(this, topicList, imageLoader);
		messageAdapter.currentUserId = this.app.user.getUserName();
	}

	@Override
	protected final void onViewClicked(int id) {
		switch (id) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.activity_net_error_text:// 重试
			loadingLayout.setVisibility(View.GONE);
			showLoading();
			this.loadTopics(0, -1);
			break;
		}
	}

	@Override
	protected final void showErrorMessage(int requestCode, String errorMessage) {
		// A first page's error message shows in the failure panel, where a tap retries. Any other
		// server error message resets paging and reloads the first page.
		if (requestCode == 0) {
			super.showErrorMessage(requestCode, errorMessage);
			return;
		}
		lastTopicId = null;
		this.loadTopics(0, -1);
		ToastUtil.showShortToast(this, errorMessage);
	}

	@Override
	protected final void setupViews() {
		rightIcon.setVisibility(View.INVISIBLE);
		titleView.setText("我的交流");
	}

	@Override
	protected final void loadData() {
		listView = (WaderListView) findViewById(R.id.lv_mychats_topics);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setHeaderDividersEnabled(false);
		UiUtil.clearOverscrollFooter(listView);
		listView.initLoadingViews(R.layout.footer_loading, R.id.lv_footer_loading_progress, R.id.lv_footer_loading_hint);
		listView.setOnFooterClicklistener(new FooterClickListener(this));
		listView.setAdapter(messageAdapter);
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.acty_mychats);
		loadData();
		showLoading();
		// The content area is hidden while the loading view shows, and then the first page is
		// requested.
		contentContainer.setVisibility(View.GONE);
		loadTopics(0, -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long timestamp) {
		// Position 0 is the header and positions past the topic count are the footer, so list
		// position n maps to topicList index n - 1.
		if (position <= 0 || position > topicList.size()) { // 跳过列表头和尾
			return;
		}
		Article t = topicList.get(position - 1);
		Intent intent;
		if (t.type == 1) {
			intent = new Intent(this, HealthTopicDetailActivity.class);// 健康话题详情的时候
			intent.putExtra("tid", t.tid); // 传入对应消息的tid
		} else {
			intent = new Intent(this, CommentListActivity.class);// 回复或评论
			intent.putExtra("tid", t.tid); // tid
			intent.putExtra("title", t.title); // 标题
			intent.putExtra("rootid", t.rootId);
			// Rows that are not type 1 open the comment list with the row's title, its root id and
			// a from value of 10.
			intent.putExtra("from", 10);// 回复
		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		imageLoader.resume();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// atBottom is true once the last visible item reaches the end, counting header and footer;
		// with the first visible at 5, 6 visible and 11 in all, 5 + 6 >= 11.
		atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// Any scroll state change while atBottom is true requests the next page, unless a request
		// flag is set or the last page was reached.
		if (atBottom && !requestFlags[1] && !noMorePages) {
			listView.showFooterView(1);
			loadTopics(1, -1);
		}
	}
}
