/*
 * Shows the circle tab, an image banner of articles above a list of topics, both filled from one
 * server reply. onResume resumes the image loaders and calls refreshData, which sends the stored
 * refresh time. showContent then fills the topic list, rebuilds the banner pages, attaches the
 * banner listeners, posts handler message 2 after three seconds and stores the current time in
 * seconds. The reply is cached under "data3". needsRefresh is true from onCreate until a reply is
 * shown, and only while it is true does a failed request fall back to the cache or a bundled raw
 * resource.
 */
package com.ts.wxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.lib.device.ScreenMetrics;
import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.app.lib.net.RequestParams;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.adapter.category.CategoryAdapter;
import com.ts.wxt.model.circle.Category;
import com.ts.wxt.model.circle.HealthBundle;
import com.ts.wxt.model.circle.Photo;
import com.ts.wxt.constant.ApiUrls;
import com.ts.wxt.parser.topic.HomeParser;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.ui.circle.CircleListTabActivity;
import com.ts.wxt.view.WaderScrollLayout;
import com.ts.wxt.view.WaderScrollerPositionIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TabCircleActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView listView;
	private List<Category> circles;
	/**
	 * Banner page views keyed by thumbnail URL. Entries stay here after their view is removed from
	 * the banner, and the "" key holds the default page.
	 */
	private Map<String,ImageView> imageViews;
	/**
	 * URLs of the latest load's articles, each mapped to itself, so a key that is missing reads as
	 * empty.
	 */
	private Map<String, String> visibleKeys;
	
	WaderScrollLayout scrollLayout;
	WaderScrollerPositionIndicator positionIndicator;
	int pageIndex;//广告index
	/**
	 * True from onCreate until showContent succeeds; it decides whether refreshData shows the
	 * loading view and whether a failure uses cached data.
	 */
	private boolean needsRefresh;
	private com.ts.wxt.adapter.category.CategoryAdapter adapter;
	int pageCount;
	
	BannerImageLoader imageLoader;
	
	boolean scrollForward;
	private String refreshTime;
	TextView bannerTitle;

	@Override
	protected final void showContent(int tag,String content) {
		super.showContent(tag,content);
		contentContainer.setVisibility(View.VISIBLE);
		Photo data;
		switch (tag) {
		case 0:
			try {
				HomeParser homeParser = HomeParser.getInstance();
				HealthBundle bundle = homeParser.parseHomeData(content);
				// The topic list is replaced rather than appended, so each reply shows only its
				// own topics.
				circles.clear();
				circles.addAll(bundle.getTopics());
				SharedPrefs.getInstance(this).putString("data3", content);
				adapter.notifyDataSetChanged();
				List<Photo> photos = bundle.getArticles();
				int size = photos.size();
				if(size > 0){
					// Image views are kept across loads, keyed by thumbnail URL, so a URL that
					// already has a view does not add a duplicate page. visibleKeys holds only the
					// URLs from this load. A view taken out by an earlier load is made again.
					visibleKeys = new HashMap<String, String>();
					String key;
					for(int i=0; i<size; i++){
						data = photos.get(i);
						key = data.getThumbnailUrl();
						visibleKeys.put(key, key);
						if(imageViews.get(key) == null || imageViews.get(key).getParent() == null){
							ImageView imageView = new ImageView(getApplicationContext());			
							imageView.setLayoutParams(new ViewGroup.LayoutParams(data.getWidth(), data.getHeight()));
							imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));						
							imageView.setBackgroundResource(R.drawable.ad_default);	
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageLoader.displayImage(imageView, data.getThumbnailUrl());
							scrollLayout.addView(imageView);				
							imageViews.put(key, imageView);
						}
					}					
					// Walks every kept view; those whose URL is not in this load are removed from
					// the banner but left in imageViews.
					for(Map.Entry<String, ImageView> entry : imageViews.entrySet()){
						key = entry.getKey();
						if(TextUtils.isEmpty(visibleKeys.get(key))){
							ImageView removedImage = entry.getValue(); 
							scrollLayout.removeView(removedImage);
						}
					}
				}else {
					// When there are no articles, a default image is the only page, so the pager and
					// indicator still have a page. Kept under "", a later load with articles takes it out.
					scrollLayout.removeAllViews();
					imageViews.clear();
					ImageView imageView = new ImageView(getApplicationContext());			
					imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));						
					imageView.setBackgroundResource(R.drawable.ad_default);	
					scrollLayout.addView(imageView);	
					imageViews.put("", imageView);
				}
				// The page count is read after views are added and removed, so the indicator
				// matches the banner. The listeners get this load's photos list.
				pageCount=scrollLayout.getChildCount();
				positionIndicator.setNum(pageCount);
				scrollLayout.setOnScrollToScreen(new BannerScrollListener(this, photos));
				scrollLayout.setOnTouchDown(new BannerTouchDownListener(this));
				scrollLayout.setOnTouchUp(new BannerTouchUpListener(this));
				
				scrollLayout.setOnClick(new BannerClickListener(this, photos));
				handler.sendEmptyMessageDelayed(2, 3000);
				// Stored in seconds and sent as the "time" parameter by the next refreshData.
				SharedPrefs.getInstance(this).putString("tab_circle_refresh_time", String.valueOf(System.currentTimeMillis()/1000));
				needsRefresh = false;
			} catch (JSONException e) {
				e.printStackTrace();
				errorText.setText(R.string.not_link_internt);
				errorText.setVisibility(View.VISIBLE);
				contentContainer.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				errorText.setText(R.string.not_link_internt);
				errorText.setVisibility(View.VISIBLE);
				contentContainer.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void loadData() {
		bannerTitle=(TextView) findViewById(R.id.title_2);
		scrollLayout=(WaderScrollLayout) findViewById(R.id.scroll_layout);
		positionIndicator=(WaderScrollerPositionIndicator) findViewById(R.id.indicator);
		positionIndicator.setImageRes(R.drawable.ad_point_default, R.drawable.ad_point_current);
		int width = ScreenMetrics.getInstance(this).screenWidth;
		if(width > 0) {
			// Keeps the banner at a 600 by 388 shape: a 1080-pixel-wide screen gives 1080 / 600 *
			// 388 = 698.4, cut to 698. A width of 0 or less leaves the layout height unchanged.
			int height = (int) (width/600F*388);
			ViewGroup.LayoutParams params = scrollLayout.getLayoutParams();
			params.height = height;
		}
		listView=(ListView) findViewById(2131361906);
		listView.setOnItemClickListener(this);
		View listFooter  = inflater.inflate( R.layout.list_footer, null);
		listFooter.findViewById(R.id.move_to_top).setVisibility(View.GONE);
		// isSelectable false keeps the footer from being a selectable item, so clicks arrive for
		// topic rows, whose positions index circles.
		listView.addFooterView(listFooter, null, false);
		listView.setFooterDividersEnabled(false);
		// circles must already exist, so initData has to run before loadData. imageViews is made
		// here and must exist before the first showContent.
		adapter=new CategoryAdapter(this, circles);
		listView.setAdapter(adapter);
		imageViews=new HashMap<String, ImageView>();
	}

	@Override
	protected final void initData() {
		circles = new ArrayList<Category>();
		imageLoader = ImageLoader.getInstance(getApplicationContext()).getLoader("img_lht");	
	}

	/**
	 * Created with the instance, before onCreate, so it exists whenever showContent posts to it.
	 */
	Handler handler = new TabCircleHandler(this);

	@Override
	protected final void onViewClicked(int id) {
		super.onViewClicked(id);
		switch (id) {
		case R.id.activity_net_error_text:
			// A tap on the error text always shows the loading view and sends the request again.
			refreshData(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_tab_circle);
		loadData();
		needsRefresh = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the shared small-image loader as well as this tab's own loader, then refreshes;
		// the loading view is shown only while needsRefresh is still set.
		ImageLoader.getInstance(getApplicationContext()).getLoader("img_small").resume();
		imageLoader.resume();
		refreshData(needsRefresh);
	}
	
	private void refreshData(boolean pullRefresh) {
		if(pullRefresh) {
			showLoading();
			contentContainer.setVisibility(View.GONE);
		}
		loadingLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		// On the first request, with nothing stored, the current time in seconds is sent.
		refreshTime = SharedPrefs.getInstance(this).getString("tab_circle_refresh_time", String.valueOf(System.currentTimeMillis()/1000));
		RequestParams params = new RequestParams();
		params.put("time", refreshTime);
		apiClient.request(ApiUrls.typeListUrl, params, callback, 0);
	}

	@Override
	protected final void setupViews() {
		titleBar.setVisibility(View.GONE);
	}


	@Override
	protected final void showLoadFailure(int tag, int code) {
		// Once a reply has been shown, a later failure leaves the current content untouched.
		if(needsRefresh){//重新刷新失败才读取缓存数据
			String data = SharedPrefs.getInstance(this).getString("data3", null);
			
			if(data != null) {
				showContent(tag,data);
			}else {
				String content = UiUtil.readRawResource(this, R.raw.home);
				showContent(tag,content);
			}
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes circles directly, because the list has no header.
		Category category=circles.get(position);
		Intent intent=new Intent(this,CircleListTabActivity.class);
		intent.putExtra("type_id", category.getId());
		intent.putExtra("type_name", category.getName());
		startActivity(intent);
	}
	
}
