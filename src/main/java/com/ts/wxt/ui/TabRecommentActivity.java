/*
 * Runs the recommend tab: a paged list of recommended items under an auto-advancing banner.
 * loadPage asks the server for the next page as request code 0. showContent parses the banner and
 * the list, appends the items, caches the first non-empty page in preferences, sets the footer
 * from the loaded count against the total, and rebuilds the banner. When a page fails and nothing
 * is shown yet, the cached page or a bundled raw file is parsed instead. Scrolling to the list end
 * loads the next page, and message 2 on bannerHandler, handled by this activity, moves the banner.
 */
package com.ts.wxt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.device.ScreenMetrics;
import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.app.lib.image.display.AnimatedImageDisplayer;
import com.app.lib.net.RequestParams;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.model.list.RecommendItem;
import com.ts.wxt.model.search.SearchHit;
import com.ts.wxt.model.search.SearchResult;
import com.ts.wxt.parser.OrgParser;
import com.ts.wxt.config.AppConfig;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.view.WaderListView;
import com.ts.wxt.view.WaderScrollLayout;
import com.ts.wxt.view.WaderScrollerPositionIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabRecommentActivity extends BaseActivity implements Handler.Callback, AbsListView.OnScrollListener {
	private WaderListView listView;
	private com.ts.wxt.adapter.featured.RecommendAdapter adapter;

	// true once every item on the server has been loaded
	private boolean allLoaded = false;
	/**
	 * Set by onScroll when the last row is visible, and read when scrolling stops.
	 */
	private boolean scrolledToEnd = false;
	/**
	 * Holds the last page requested. loadPage increments it before sending, and failures step it
	 * back so a retry asks for the same page.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	private Handler adapterHandler = new RecommendMessageHandler(this);
	/**
	 * Item count of recommendList after the latest parse.
	 */
	private int totalCount;
	/**
	 * Item total reported by the server, or the fallback total when dataLoaded is set.
	 */
	private int serverTotal;
	/**
	 * Set when a failure falls back to stored data, so showContent keeps that fallback total. Each
	 * loadPage clears it.
	 */
	private boolean dataLoaded;

	WaderScrollLayout bannerLayout;
	WaderScrollerPositionIndicator bannerIndicator;
	TextView titleText;
	int bannerCount;
	List<SearchHit> bannerList;
	List<RecommendItem> recommendList;
	BannerImageLoader imageLoader;
	/**
	 * In handleMessage, true moves bannerIndex up one screen and false moves it down one.
	 */
	boolean bannerForward;
	int bannerIndex;
	Handler bannerHandler;

	// Reports a banner click to the server.
	void countBannerClick(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", "banner");
		apiClient.request("http://app.example/wxt/weixin/click_count", params, callback, 1);
	}

	void loadPage(boolean loading) {
		// If a request is already in flight, this returns at once; requestFlags[0] is set below.
		if (requestFlags[0])
			return;

		if (loading)
			showLoading();

		requestFlags[0] = true;
		dataLoaded = false;
		loadingLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);

		RequestParams params = new RequestParams();
		// Because pageIndex is incremented before sending, the first call asks for page 1.
		params.put("page", new StringBuilder(String.valueOf(++pageIndex)).toString());
		params.put("count", new StringBuilder(String.valueOf(pageSize)).toString());
		apiClient.request("http://app.example/wxt/weixin/index", params, callback, 0);
	}

	@Override
	protected final void onViewClicked(int viewId) {
		super.onViewClicked(viewId);
		switch (viewId) {
		case R.id.activity_net_error_text:
			loadPage(true);
			break;
		}
	}

	@Override
	protected final void setupViews() {
		titleBar.setVisibility(View.GONE);
	}

	@Override
	protected final void loadData() {
		listView = (WaderListView) findViewById(R.id.recommend_listview);
		listView.initLoadingViews(R.layout.loading_layout_, R.id.loading_layout_, R.id.loading_end_layout_);
		listView.setHeaderDividersEnabled(false);
		listView.setOnScrollListener(this);
		listView.setOnFooterClicklistener(new TabRetryClickListener(this));
		UiUtil.clearOverscrollFooter(listView);
		listView.setAdapter(adapter);

		int screenWidth = ScreenMetrics.getInstance(this).screenWidth;
		bannerLayout = (WaderScrollLayout) findViewById(R.id.recommend_banner_layout);
		// banner images are 600x388
		bannerLayout.getLayoutParams().height = (int)(screenWidth/600f*388);
		titleText = (TextView) findViewById(R.id.recommend_banner_title);
		bannerIndicator = (WaderScrollerPositionIndicator) findViewById(R.id.recommend_banner_indicator);
		bannerIndicator.setImageRes(R.drawable.circle_red, R.drawable.circle_white);
	}

	private void showBanner() {
		if(bannerList == null)
			return;

		// Old pages are removed so repeated loads do not stack duplicate banner images.
		if (bannerLayout.getChildCount() != 0) {
			bannerLayout.removeAllViews();
		}
		int size = bannerList.size();
        for (int i = 0; i < size; i++) {
            final ImageView child = new ImageView(this);
            child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            child.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.setDisplayer(new AnimatedImageDisplayer());
			imageLoader.display(child, bannerList.get(i).img);
			bannerLayout.addView(child);
        }

		// Read back from the layout after adding, so it equals bannerList's size.
		bannerCount = bannerLayout.getChildCount();
        bannerIndicator.setNum(bannerCount);
        bannerLayout.setOnScrollToScreen(new TabScrollListener(this, size));
        bannerLayout.setOnTouchDown(new TabTouchDownListener(this));
		bannerLayout.setOnTouchUp(new TabTouchUpListener(this));
		bannerLayout.setOnClick(new TabItemClickListener(this, size));

		// Starts the auto-advance, with the first message 2 firing 3000 ms later.
		bannerHandler.sendEmptyMessageDelayed(2, 3000);
	}

	@Override
	protected final void showLoadFailure(int requestCode, int errorCode) {
		switch (requestCode) {
		case 1:
			break;
		case 0:
			dataLoaded = true;
			// Stepping back makes the next loadPage ask for the failed page again. Example: page 3
			// fails, pageIndex drops to 2, and the retry sends 3.
			if (pageIndex > 0)
				pageIndex--;
			// If items are already shown, the list stays and the footer shows state 2. If none are
			// shown, the cached first page, or the raw file with a total of 10, is parsed as if it
			// came from the server.
			if (recommendList.size() > 0) {
				contentContainer.setVisibility(View.VISIBLE);
				listView.showFooterView(2);
			} else {
				String cache = SharedPrefs.getInstance(TabRecommentActivity.this).getString("data1", null);
				serverTotal = SharedPrefs.getInstance(TabRecommentActivity.this).getInt("data1Count", 0);
				if(cache == null) {
					cache = UiUtil.readRawResource(TabRecommentActivity.this, R.raw.data_01);
					serverTotal = 10;
				}
				showContent(requestCode, cache);
			}
			break;
		default:
			super.showLoadFailure(requestCode, errorCode);
			break;
		}
	}

	@Override
	protected final void showErrorMessage(int requestCode, String errorMessage) {
		switch (requestCode) {
		case 0:
			// This rollback matches the one in showLoadFailure, so a retry asks for the same page.
			if (pageIndex > 0)
				pageIndex--;
			ToastUtil.showShortToast(getApplicationContext(), errorMessage);
			break;

		case 1:
			break;
		default:
			super.showErrorMessage(requestCode, errorMessage);
			break;
		}
	}

	@Override
	protected final void showContent(int requestCode, String content) {
		super.showContent(requestCode, content);
		switch (requestCode) {
		case 0:
			try {
				AppConfig.getInstance();
				SearchResult cngo = new SearchResult();
				
				JSONObject json = new JSONObject(content);
				
				// Fields are remapped: the JSON type goes into level, ids into url and url into
				// intro. Code that reads SearchHit finds them under those names.
				JSONArray banner = json.optJSONArray("banner");
				// A missing banner or recommend key makes optJSONArray or optJSONObject return
				// null, and the resulting exception lands in the generic catch.
				int size = banner.length();
				List<SearchHit> items = new ArrayList<SearchHit>();
				for(int i = 0; i < size; i++) {
					SearchHit searchItem = new SearchHit();
					JSONObject object = banner.optJSONObject(i);
					searchItem.id = object.optString("id");
					searchItem.name = object.optString("title");
					searchItem.img = object.optString("img");
					searchItem.level = UiUtil.parseIntSafe(object.optString("type"));
					searchItem.url = object.optString("ids");
					searchItem.intro = object.optString("url");
					items.add(searchItem);
				}
				
				cngo.categories = items;
				
				JSONObject recommend = json.optJSONObject("recommend");
				cngo.total = UiUtil.parseIntSafe(recommend.optString("total"));
				JSONArray array = recommend.optJSONArray("list");
				
				size = array.length();
				List<RecommendItem> recomItems = new ArrayList<RecommendItem>();
				
				for(int i = 0; i < size; i++) {
					OrgParser orgParser = OrgParser.getInstance();
					recomItems.add(orgParser
							.parseOrg(array.optJSONObject(i)));
				}
				
				cngo.orgs = recomItems;
				
				bannerList = cngo.categories;
				// Only the first non-empty page is cached, together with its item count, for the
				// fallback in showLoadFailure.
				if (recommendList.size() == 0 && cngo.orgs.size() != 0) {
					SharedPrefs.getInstance(TabRecommentActivity.this).putString("data1",  content);
					SharedPrefs.getInstance(TabRecommentActivity.this).putInt("data1Count",  cngo.orgs.size());
				}
				recommendList.addAll(cngo.orgs);
				adapter.notifyDataSetChanged();
				
				// After a fallback, serverTotal already holds the cached count or 10, so the
				// parsed total is ignored.
				if(!dataLoaded)
					serverTotal = cngo.total;
				totalCount = recommendList.size();
				// allLoaded becomes true once the list reaches serverTotal. Example: a total of 25
				// with pages of 10 is reached after the third page, at 30 items.
				allLoaded = totalCount < serverTotal ? false : true;
				
				// Footer state 3 is used once allLoaded is true and state 1 while pages remain; an
				// empty list hides the footer.
				if (totalCount <= 0) {
					listView.hideFooter();
				} else {
					if (allLoaded) {
						listView.showFooterView(3);
					} else {
						listView.showFooterView(1);
					}
				}
			} catch (JSONException e) {
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(R.string.error_tips_load);
				contentContainer.setVisibility(View.GONE);
				e.printStackTrace();
				break;
			} catch (Exception e) {
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(R.string.error_tips_load);
				contentContainer.setVisibility(View.GONE);
				e.printStackTrace();
			}
			showBanner();
			break;
		case 1:
			break;

		default:
			break;
		}
	}

	@Override
	protected final void initData() {
		imageLoader = ImageLoader.getInstance(getApplicationContext()).createLoader("img_lht");
		// Passing this as the callback routes bannerHandler messages to handleMessage below, on
		// the creating thread's looper.
		bannerHandler = new Handler(this);
		recommendList = new ArrayList<RecommendItem>();
		adapter = new com.ts.wxt.adapter.featured.RecommendAdapter(TabRecommentActivity.this, recommendList);
		adapter.handler = adapterHandler;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 2:
			if (bannerForward) {
				bannerIndex++;
				bannerLayout.snapToScreen(bannerIndex);
			} else {
				bannerIndex--;
				bannerLayout.snapToScreen(bannerIndex);
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_recommend);
		loadData();
		// true shows the full loading view for the first page.
		loadPage(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		imageLoader.resume();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the list's last row, counting any header and
		// footer rows.
		scrolledToEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only an idle stop at the list end, with items present, can trigger the next page.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || !scrolledToEnd
				|| (recommendList.size() <= 0))
			return;

		if (allLoaded) {
			listView.showFooterView(3);
		} else {
			// While a request is in flight, this returns without touching the footer.
			if(requestFlags[0])
				return;
			
			// When items are shown, the footer switches to its loading row and the next page loads
			// quietly; otherwise the full loading view is used.
			if(totalCount > 0) {
				listView.showFooterView(1);
				loadPage(false);
			} else {
				listView.hideFooter();
				loadPage(true);
			}
		}
	}
}
