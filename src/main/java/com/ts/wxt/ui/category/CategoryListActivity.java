/*
 * Shows a paged list of recommended items for either a type or a set of ids taken from the
 * starting intent. onCreate sets up the list and requests the first page (0). Scrolling to the
 * bottom or tapping the footer raises page and requests the next one (1), and showContent appends
 * each parsed page until total is reached. Share taps arrive as handler messages that report a
 * click (2) and share the item to WeChat, while row taps open the detail screen.
 */
package com.ts.wxt.ui.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.app.lib.net.RequestParams;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.adapter.featured.RecommendAdapter;
import com.ts.wxt.constant.ApiUrls;
import com.ts.wxt.model.list.ListResult;
import com.ts.wxt.model.list.RecommendItem;
import com.ts.wxt.parser.list.OrgListParser;
import com.ts.wxt.ui.recomment.RecommentDetailActivity;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.utils.party3.wechat.WeChatShare;
import com.ts.wxt.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CategoryListActivity extends BaseActivity implements Handler.Callback,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	WaderListView listView;

	/**
	 * page is 1-based and is shared with the footer listener, which increments it before each
	 * next-page request.
	 */
	int page = 1;

	private String ids;

	private String type;

	private boolean scrolledToBottom;

	private List<RecommendItem> items;

	private boolean allLoaded;

	private RecommendAdapter adapter;

	private BannerImageLoader imageLoader;

	private Handler handler;

	/**
	 * Marks requestFlags[which] as pending before sending. Which 0 and 1 fetch a page of 10 items,
	 * and which 2 reports a click for id.
	 */
	final void requestData(int which, String id) {
		requestFlags[which] = true;
		RequestParams params = new RequestParams();
		switch (which) {
		case 0:
		case 1:
			// A non-null type selects the type query with from set to 1; otherwise ids is sent as
			// given in the intent.
			if (type != null) {
				params.put("type_id", type);
				params.put("from", "1");
			} else
				params.put("ids", ids);
			params.put("page", String.valueOf(page));
			params.put("count", "10");
			apiClient.request(ApiUrls.weixinSearchListUrl, params, callback, which);
			break;
		case 2:
			params.put("id", id);
			params.put("type", "attention");
			apiClient.request("http://stats.example/wxt/weixin/click_count",
					params, callback, which);
			break;
		default:
			break;
		}
	}

	@Override
	protected final void showLoadFailure(int which, int type) {
		// A failed first page uses the base failure view. A failed next page undoes page++ so a
		// retry asks for the same page, e.g. page 3 goes back to 2. A failed click report shows
		// nothing.
		if (which == 0)
			super.showLoadFailure(which, type);
		else if (which == 1) {
			page--;
			listView.showFooterView(2);
		}
	}

	@Override
	protected final void showContent(int which, String res) {
		super.showContent(which, res);
		ListResult result;
		switch (which) {
		case 0:
			// Case 0 has no break, so after the right icon is shown the first page is parsed and
			// appended like any later page.
			rightIcon.setVisibility(View.VISIBLE);
		case 1:
			try {
				result = OrgListParser.getInstance().parsePagedOrgs(res);
				items.addAll(result.items);
				adapter.notifyDataSetChanged();
				// allLoaded true means everything is loaded and stops further paging, e.g. total 25
				// is reached after pages of 10, 10 and 5.
				if (result.total <= items.size()) {
					allLoaded = true;
					listView.showFooterView(3);
				} else
					listView.showFooterView(1);
			} catch (JSONException e1) {
				errorText.setVisibility(View.VISIBLE);
				e1.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void initData() {
		imageLoader = ImageLoader.getInstance(getApplicationContext()).getLoader(
				"img_small");
		handler = new Handler(this);
		items = new ArrayList<RecommendItem>();
		adapter = new RecommendAdapter(this, items);
		// Any message sent through this handler arrives in handleMessage, because the handler was
		// built with this activity as its callback.
		adapter.handler = handler;
		ids = getIntent().getStringExtra("ids");
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected final void onViewClicked(int id) {
		switch (id) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.title_iv_right:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.activity_net_error_text:
			loadingLayout.setVisibility(View.GONE);
			showLoading();
			requestData(0, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected final void setupViews() {
		String name = getIntent().getStringExtra("name");
		if (name != null)
			titleView.setText(name);
		else
			titleView.setText("推荐列表");
	}

	@Override
	protected final void loadData() {
		listView = (WaderListView) findViewById(R.id.list);
		listView.initLoadingViews(R.layout.footer_progress,
				R.id.footer_progress_layout, R.id.footer_reload_layout);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		UiUtil.clearOverscrollFooter(listView);
		listView.setOnFooterClicklistener(new CategoryFooterClickListener(this));
		listView.setAdapter(adapter);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what is the item's index in items. A click report (2) goes out before the share, and
		// isDirectAttention 1 passes true while any other value passes false.
		RecommendItem item = items.get(msg.what);
		boolean theircircle = false;
		if (item.isDirectAttention == 1)
			theircircle = true;
		requestData(2, item.id);
		WeChatShare.getInstance(this)
				.shareToWeChat(item.codeUrl, theircircle, item.number);
		// Returning false lets the Handler's own handleMessage run afterwards, which does nothing
		// for a plain Handler.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ac_list);
		loadData();
		// The content stays hidden and the right icon invisible until the first page arrives;
		// showContent case 0 then shows the icon.
		contentContainer.setVisibility(View.GONE);
		rightIcon.setVisibility(View.INVISIBLE);
		showLoading();
		requestData(0, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is a leading row and is skipped, so row 1 maps to items[0]. Positions past
		// the last item, such as the footer, are ignored.
		if (position > 0 && position <= items.size()) {
			Intent intent = new Intent(this, RecommentDetailActivity.class);
			intent.putExtra("id", items.get(position - 1).id);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		imageLoader.resume();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Bottom means the last visible row reaches the end: first 8 plus 4 visible against 12
		// total gives true.
		scrolledToBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll-state change at the bottom loads the next page, unless one is in flight or
		// allLoaded is set.
		if (scrolledToBottom && !requestFlags[1] && !allLoaded) {
			page++;
			listView.showFooterView(1);
			requestData(1, null);
		}
	}
}
