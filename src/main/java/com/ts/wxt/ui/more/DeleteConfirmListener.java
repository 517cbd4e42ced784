/*
 * On the confirm button this deletes the pressed row through MyChatActivity.loadTopics and
 * dismisses the dialog. The raw list position counts the header as 0, so one is subtracted to get
 * the topicList index.
 */
package com.ts.wxt.ui.more;

import android.view.View;

import com.ts.wxt.R;
import com.ts.wxt.util.DialogHelper;

final class DeleteConfirmListener implements View.OnClickListener {
	final ItemLongClickListener parentListener;
	private final int position;

	DeleteConfirmListener(ItemLongClickListener itemlongclicklistener, int position) {
		super();
		this.parentListener = itemlongclicklistener;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_cancel_btn:
		default:
			break;
		case R.id.dialog_ok_btn:
			parentListener.chatActivity.loadTopics(2, position - 1);
			DialogHelper.dismiss();
			break;
		}
	}
}
