package com.ts.wxt.ui;

import android.os.Handler;
import android.os.Message;

import com.ts.wxt.model.list.RecommendItem;
import com.ts.wxt.utils.party3.wechat.WeChatShare;

final class RecommendMessageHandler extends Handler {
	final TabRecommentActivity activity;

	RecommendMessageHandler(TabRecommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// msg.what is the index of the tapped item in recommendList; isDirectAttention 1 passes true, any
		// other value false.
		RecommendItem item = (RecommendItem) activity.recommendList.get(msg.what);
		WeChatShare.getInstance(activity).shareToWeChat(item.codeUrl,
				item.isDirectAttention == 1, item.number);
	}
}
