/*
 * Opens the screen for a tapped banner page: the tapped index picks a SearchHit from the
 * activity's bannerList, the click is reported through countBannerClick, and the hit's level
 * chooses which activity starts.
 */
package com.ts.wxt.ui;

import android.content.Intent;

import com.ts.wxt.model.search.SearchHit;
import com.ts.wxt.ui.category.CategoryListActivity;
import com.ts.wxt.ui.common.WebViewActivity;
import com.ts.wxt.ui.recomment.RecommentDetailActivity;
import com.ts.wxt.view.WaderScrollLayout.OnClick;

final class TabItemClickListener implements OnClick {
	final TabRecommentActivity activity;

	private final int itemCount;

	TabItemClickListener(TabRecommentActivity activity, int itemCount) {
		this.activity = activity;
		this.itemCount = itemCount;
	}

	@Override
	public final void doAction(int now) {// 点击对应图片后的事件
		// Indexes at or past itemCount are ignored, so such taps neither report a click nor open
		// anything.
		if (now < this.itemCount) {
			SearchHit sh = (SearchHit) activity.bannerList.get(now);
			activity.countBannerClick(sh.id);
			// Level 0 opens a detail screen with url as "id", level 1 a category list with url as
			// "ids", and level 2 a web view with intro as "link". Any other level is only counted.
			switch (sh.level) {
			case 0:
				Intent detailIntent = new Intent(activity.getApplicationContext(),
						RecommentDetailActivity.class);
				detailIntent.putExtra("id", sh.url);
				activity.startActivity(detailIntent);
				break;
			case 1:
				Intent intent = new Intent(activity.getApplicationContext(),
						CategoryListActivity.class);
				intent.putExtra("ids", sh.url);
				intent.putExtra("name", "推荐");
				activity.startActivity(intent);
				break;
			case 2:
				Intent webIntent = new Intent(activity.getApplicationContext(),
						WebViewActivity.class);
				webIntent.putExtra("link", sh.intro);
				webIntent.putExtra("title", "详情");
				activity.startActivity(webIntent);
				break;

			default:
				break;
			}
		}
	}
}
