/*
 * Shows the category tab, a list whose rows each hold up to three categories loaded from the
 * server. onCreate lays out the list and starts a request tagged 0. showContent parses the reply,
 * groups it into rows of three, appends them to categoryRows and saves the raw text under "data2".
 * If the request fails, showLoadFailure sends the saved text, or a bundled raw resource when none
 * is saved, through the same showContent path. Messages on the handler, which the adapter is
 * given, carry a row and column in what, and what -1 starts the request again.
 */
package com.ts.wxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.app.lib.net.RequestParams;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.adapter.featured.GridRowAdapter;
import com.ts.wxt.model.list.RecommendItem;
import com.ts.wxt.constant.ApiUrls;
import com.ts.wxt.parser.list.OrgListParser;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.ui.category.CategoryListActivity;
import com.ts.wxt.ui.category.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TabCategoryActivity extends BaseActivity implements Handler.Callback{

	/**
	 * One array per list row, shared by reference with the adapter, so it is filled in place and
	 * followed by notifyDataSetChanged.
	 */
	private List<RecommendItem[]> categoryRows;
	private ListView listView ;
	private com.ts.wxt.adapter.featured.GridRowAdapter adapter;
	private BannerImageLoader imageLoader;
	private Handler handler;


	@Override
	protected final void initData() {
		imageLoader = ImageLoader.getInstance(getApplicationContext()).getLoader("img_small");
		handler = new Handler(this);
		categoryRows = new ArrayList<RecommendItem[]>();
		// The adapter is made here and set on the list in loadData, so initData must run before
		// loadData.
		adapter = new GridRowAdapter(this, categoryRows, imageLoader,handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The small-image loader is resumed before the superclass resume.
		imageLoader.resume();
		super.onResume();
	}

	@Override
	protected final void loadData() {
		listView=(ListView) findViewById(R.id.list);
		View listFooter  = inflater.inflate( R.layout.list_footer, null);
		// Only the footer's move-to-top control is hidden; the footer itself stays as the list's
		// last item.
		listFooter.findViewById(R.id.move_to_top).setVisibility(View.GONE);
		listView.addFooterView(listFooter);
		
		listView.setFooterDividersEnabled(false);
		listView.setAdapter(adapter);
	}

	@Override
	protected final void setupViews() {
		leftIcon.setVisibility(View.INVISIBLE);
		titleView.setText("\u5fae\u4fe1\u516c\u4f17\u5e10\u53f7\u5927\u5168");
	}

	@Override
	protected final void onViewClicked(int id) {		
		switch (id) {
		case R.id.title_iv_right:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.activity_net_error_text:
			showLoading();
			loadingLayout.setVisibility(View.GONE);
			// The retry waits 500 ms, then reaches loadCategories through handleMessage with what
			// -1.
			handler.sendEmptyMessageDelayed(-1, 500);
			break;
		default:
			break;
		}
	}

	@Override
	protected final void showContent(int tag,String content) {
		super.showContent(tag,content);
		switch (tag) {
		case 0:
	        try {
	        	rightIcon.setVisibility(View.VISIBLE);
				List<RecommendItem> tempList =OrgListParser.getInstance().parseOrgList(content);
				// Group the categories into rows of three; a shorter last row holds the rest.
				List<RecommendItem[]> rows = new ArrayList<RecommendItem[]>();
				// For 7 items, remainder is 1 and fullCount is 6, giving rows [0,1,2] and [3,4,5]
				// plus a one-item last row [6]. For 6 items the empty last row is not added. New
				// rows are appended to those already held.
				int remainder = tempList.size() % 3;
				int fullCount = tempList.size() - remainder;
				RecommendItem[] row = new RecommendItem[3];
				for (int i = 0; i < fullCount; i++) {
					int column = i % 3;
					row[column] = tempList.get(i);
					if (column == 2) {
						rows.add(row);
						row = new RecommendItem[3];
					}
				}
				RecommendItem[] lastRow = new RecommendItem[remainder];
				for (int i = 0; i < remainder; i++) {
					lastRow[i] = tempList.get(fullCount + i);
				}
				if (remainder > 0) {
					rows.add(lastRow);
				}
				categoryRows.addAll(rows);
				// The raw reply is saved only after parsing succeeds, so showLoadFailure can
				// replay it; a raw resource passed through here is saved the same way.
				SharedPrefs.getInstance(this).putString("data2", content);
				adapter.notifyDataSetChanged();			
			} catch (JSONException e) {
				// On unparsable data the right icon stays hidden and the error text is shown.
				rightIcon.setVisibility(View.INVISIBLE);
				errorText.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected final void showLoadFailure(int tag,int code) {
		// The failure code is not used. The same tag is passed on, so showContent parses the
		// fallback like a normal reply.
		String data = SharedPrefs.getInstance(this).getString("data2", null);
		
		if(data != null) {
			showContent(tag,data);
		}else {
			String content = UiUtil.readRawResource(this, R.raw.tmp_orglist);
			showContent(tag,content);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_category);
		loadData();
		// Content and the right icon start hidden while loading; a successful parse makes the
		// right icon visible.
		contentContainer.setVisibility(View.GONE);
		rightIcon.setVisibility(View.INVISIBLE);
		showLoading();
		loadCategories();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			loadCategories();
			break;
		default:
			// Any other what is read as row * 3 + column, so what 7 gives row 2 and column 1. That
			// category's id and name go to the list screen as "type" and "name".
			RecommendItem[] titleInfos =  categoryRows.get((msg.what)/3);
			int index = msg.what%3;
			Intent intent = new Intent(this, CategoryListActivity.class);
			intent.putExtra("type", titleInfos[index].id);
			intent.putExtra("name", titleInfos[index].name);
			startActivity(intent);
			break;
		}
		return false;
	}
	
    private void loadCategories() {
    	RequestParams params = new RequestParams();
        // Tag 0 is the case showContent and showLoadFailure act on, and no parameters are sent.
        apiClient.request(ApiUrls.weixinTypeListUrl, params, callback, 0);
    }
	
}
