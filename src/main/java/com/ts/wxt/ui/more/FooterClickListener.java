/*
 * Tapping the list footer sets footer state 1 and requests the next page of topics, unless
 * requestFlags[1] is set.
 */
package com.ts.wxt.ui.more;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {
	final MyChatActivity chatActivity;

	FooterClickListener(MyChatActivity chatActivity) {// 底部加载更多
		super();
		this.chatActivity = chatActivity;
	}

	@Override
	public final void onClick(View v) {
		if (chatActivity.requestFlags[1]) {// 正在请求时不重复加载
			return;
		}
		chatActivity.listView.showFooterView(1);
		chatActivity.loadTopics(1, -1);
	}
}
