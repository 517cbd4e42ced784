/*
 * Searches items by keyword using a two-child flipper: child 0 lists keyword tags fetched at start
 * (request 2), and child 1 shows paged results. A tapped tag or a typed keyword resets paging,
 * flips to the results and requests page 1 (0). Reaching the bottom or tapping the footer requests
 * further pages (1), and showContent clears the list on a fresh search and appends every parsed
 * page. Share taps arrive as handler messages that report a click (3) and share to WeChat. Back on
 * the results page flips to the tags instead of closing.
 */
package com.ts.wxt.ui.category;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import com.ts.wxt.util.DensityUtils;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.utils.party3.wechat.WeChatShare;
import com.ts.wxt.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchActivity extends BaseActivity implements Handler.Callback,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private int screenWidth;

	private List<String> tags;

	private LinearLayout tagContainer;

	WaderListView listView;

	int page = 1;

	private EditText keywordInput;

	private String keyword;

	private TextView searchButton;

	private ViewFlipper flipper;

	private boolean scrolledToBottom;

	private List<RecommendItem> items;

	private boolean allLoaded;

	private RecommendAdapter adapter;

	private BannerImageLoader imageLoader;

	private Handler handler;

	/**
	 * An offset of 0 or less goes back to the previous child with right-push animations, and a
	 * positive offset goes forward with left-push. With two children, flipTo(0) and flipTo(1) move
	 * between tags and results.
	 */
	private void flipTo(int offset) {
		if (offset <= 0) {
			flipper.setInAnimation(this, R.anim.ani_push_right_in);
			flipper.setOutAnimation(this, R.anim.ani_push_right_out);
			flipper.showPrevious();
		} else {
			flipper.setInAnimation(this, R.anim.ani_push_left_in);
			flipper.setOutAnimation(this, R.anim.ani_push_left_out);
			flipper.showNext();
		}
	}

	/**
	 * Marks requestFlags[which] as pending before sending. Which 0 and 1 query keyword with page
	 * and count 10, which 2 fetches the tag list with no parameters, and which 3 reports a click
	 * for id.
	 */
	final void requestData(int which, String id) {
		requestFlags[which] = true;
		RequestParams params = new RequestParams();
		switch (which) {
		case 0:
		case 1:
			params.put("keyword", keyword);
			params.put("page", String.valueOf(page));
			params.put("count", "10");
			apiClient.request(ApiUrls.weixinSearchListUrl, params, callback, which);
			break;
		case 2:
			apiClient.request(ApiUrls.weixinKeywordListUrl, params, callback, which);
			break;
		case 3:
			params.put("id", id);
			params.put("type", "attention");
			apiClient.request("http://stats.example/wxt/weixin/click_count",
					params, callback, which);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run before each new search's page-1 request, so paging restarts at 1 and an earlier
	 * search's allLoaded does not block scrolling.
	 */
	private void resetSearch() {
		allLoaded = false;
		page = 1;
	}

	@Override
	protected final void showLoadFailure(int which, int type) {
		// A failed next page undoes the page++ so retrying asks for the same page; a failed click
		// report (3) is ignored; all other failures go to the base class.
		if (which == 1) {
			page--;
			listView.showFooterView(2);
		} else if (which != 3)
			super.showLoadFailure(which, type);
	}

	@Override
	protected final void showContent(int which, String res) {
		super.showContent(which, res);
		switch (which) {
		case 0:
			// A fresh search empties items before case 1 appends page 1, so earlier results are
			// not kept. The keyboard is hidden, then case 0 falls through.
			if (items.size() != 0)
				items.clear();
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		case 1:
			try {
				ListResult result = OrgListParser.getInstance().parsePagedOrgs(
						res);
				items.addAll(result.items);
				adapter.notifyDataSetChanged();
				// allLoaded true means all results are loaded and stops paging: total 25 is reached
				// after 10, 10 and 5 items.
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
		case 2:
			try {
				// A tag list that fails to parse shows the base failure view and builds no tag
				// rows.
				tags = OrgListParser.getInstance().parseStringList(res);
			} catch (JSONException e1) {
				e1.printStackTrace();
				super.showLoadFailure(which, 0);
				break;
			}
			// 添加TAG控件
			TextView tv = (TextView) inflater.inflate(R.layout.item_tag, null)
					.findViewById(R.id.tag);
			Paint paint = new Paint();
			paint.setTextSize(tv.getTextSize());
			// Tags are laid out in horizontal rows across the screen width. The margin is 10dp in
			// pixels and each tag uses up itemWidth, three margins. A row wraps when the measured
			// text of the tags in sb exceeds what is left minus itemWidth.
			int margin = (int) DensityUtils.dp2px(this, 10.0F);
			int itemWidth = (int) (margin * 3);
			// 存储当前行的tag
			StringBuffer sb = new StringBuffer();
			// 当前行剩余长度
			int totalLength = screenWidth - itemWidth;
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// 设置LinearLayout最基本的属性（横向，填充父控件，间隔）
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParam.bottomMargin = margin;
			layout.setLayoutParams(layoutParam);
			boolean newTime = false;
			// Trace with screenWidth 1080 and itemWidth 90: totalLength starts at 990. The first
			// tag wraps only if its text is wider than 900, and after it the next check compares
			// 810 with the width of both tags together.
			for (int i = 0; i < tags.size(); i++) {
				sb.append(tags.get(i));
				// On wrap the filled row is added and sb restarts with just this tag. This tag
				// then becomes the first view of a new row, with totalLength reset.
				if (totalLength - itemWidth < paint.measureText(sb.toString())) {
					// 加入现有的行，构造新的行
					tagContainer.addView(layout);
					sb = new StringBuffer();
					sb.append(tags.get(i));
					layout = new LinearLayout(this);
					totalLength = screenWidth - itemWidth;
					layout.setOrientation(LinearLayout.HORIZONTAL);// 水平方向
					layout.setLayoutParams(layoutParam);
				}
				View tagview = inflater.inflate(R.layout.item_tag, null);
				TextView textview = (TextView) tagview.findViewById(R.id.tag);
				textview.setText(tags.get(i));
				textview.setTag(tags.get(i));
				textview.setOnClickListener(this);// 设置监听器
				layout.addView(tagview);
				newTime = true;
				totalLength -= itemWidth;
			}
			// 如果已经填入了tag，添加最后一行
			if (newTime) {
				tagContainer.addView(layout);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// screenWidth, in pixels, is the width budget for the tag rows.
		screenWidth = dm.widthPixels;
		handler = new Handler(this);
		imageLoader = ImageLoader.getInstance(getApplicationContext()).getLoader(
				"img_small");
		items = new ArrayList<RecommendItem>();
		adapter = new RecommendAdapter(this, items);
		adapter.handler = handler;
	}

	@Override
	protected final void setupViews() {
		titleView.setText("搜索");
		rightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void loadData() {
		keywordInput = (EditText) findViewById(R.id.keyword);
		searchButton = (TextView) findViewById(R.id.search);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		searchButton.setOnClickListener(this);
		tagContainer = (LinearLayout) findViewById(R.id.container);
		listView = (WaderListView) findViewById(R.id.list);
		listView.initLoadingViews(R.layout.footer_progress,
				R.id.footer_progress_layout, R.id.footer_reload_layout);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		UiUtil.clearOverscrollFooter(listView);
		listView.setOnFooterClicklistener(new SearchFooterClickListener(this));
		listView.setAdapter(adapter);
	}

	@Override
	protected final void exitActivity() {
		// On the results page the back action returns to the tags; only on the tag page does it
		// leave the activity.
		if (flipper.getDisplayedChild() == 1)
			flipTo(0);
		else
			super.exitActivity();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what indexes items. A click report (3) goes out first, then isDirectAttention 1
		// shares with true and any other value with false.
		RecommendItem item = items.get(msg.what);
		boolean theircircle = false;
		if (item.isDirectAttention == 1)
			theircircle = true;
		requestData(3, item.id);
		WeChatShare.getInstance(this)
				.shareToWeChat(item.codeUrl, theircircle, item.number);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			if (flipper.getDisplayedChild() == 1) {
				flipTo(0);
			} else
				finish();
			break;
		case R.id.title_iv_right:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.tag:// 让右边出现搜索结果页
			// The tag text was stored with setTag when its row was built, so it is read back here
			// as the keyword.
			keyword = (String) v.getTag();
			flipTo(1);
			resetSearch();
			contentContainer.setVisibility(View.GONE);
			showLoading();
			requestData(0, null);
			break;
		case R.id.search:
			// If the trimmed input is empty, only a toast is shown; nothing is requested and the
			// page does not change.
			keyword = keywordInput.getText().toString().trim();
			if (keyword == null || "".equals(keyword))
				ToastUtil.showShortToast(this, "请输入搜索词");
			else {
				// A search started from the results page stays there; one started from the tag
				// page flips first.
				if (flipper.getDisplayedChild() != 1)
					flipTo(1);
				resetSearch();
				contentContainer.setVisibility(View.GONE);
				showLoading();
				requestData(0, null);
			}
			break;
		case R.id.activity_net_error_text:
			loadingLayout.setVisibility(View.GONE);
			showLoading();
			// On the tag page the tag list is reloaded, on the results page the search.
			requestData(flipper.getDisplayedChild() == 1 ? 0 : 2, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ac_search);
		loadData();
		contentContainer.setVisibility(View.GONE);
		showLoading();
		requestData(2, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and position - 1 indexes items, so row 1 is items[0]; rows past
		// the last item are ignored.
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
		// True when the last visible row reaches the end, e.g. 6 + 4 visible >= 10 total.
		scrolledToBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pages only while no next-page request is pending and allLoaded is unset.
		if (scrolledToBottom && !requestFlags[1] && !allLoaded) {
			page++;
			listView.showFooterView(1);
			requestData(1, null);
		}
	}
}
