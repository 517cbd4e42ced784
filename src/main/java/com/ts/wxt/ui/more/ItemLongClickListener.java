package com.ts.wxt.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.ts.wxt.util.DialogHelper;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MyChatActivity chatActivity;

	ItemLongClickListener(MyChatActivity mychatactivity) {
		super();
		this.chatActivity = mychatactivity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l) {
		// i is the raw list position, header included; DeleteConfirmListener subtracts 1. The
		// header and the footer hold no topic, so a long press on them is not taken.
		// Returning true consumes the long press, so no item click opens the row as well.
		if (i <= 0 || i > chatActivity.topicList.size())
			return false;
		DialogHelper.showDialog(chatActivity, "确定要删除吗？", "确定", "取消", new DeleteConfirmListener(this, i));// 确定删除吗
		return true;
	}
}
