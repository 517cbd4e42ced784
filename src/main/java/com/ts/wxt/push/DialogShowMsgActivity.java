/*
 * Shows a pushed message as a dialog, with the title and body taken from the launching intent.
 * Type 0 gets a single confirm button handled by OkClickListener. Any other type, including the -1
 * default, gets view and cancel buttons handled by ViewClickListener. Dismissing the dialog
 * finishes the activity.
 */
package com.ts.wxt.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ts.wxt.R;
import com.ts.wxt.util.DialogHelper;

/**
 * Dialog 方式显示消息Activity
 *
 *
 */
public class DialogShowMsgActivity extends Activity
{
	/**
	 * Read by both click listeners to choose which detail screen to open; it is -1 when the intent
	 * carries no "type" extra.
	 */
	int messageType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_define);
		
		Intent intent = getIntent();
		messageType = intent.getIntExtra("type", -1);
		
		//根据消息类型来确定显示的对话框及事件处理
		if(messageType == 0)
		{
			DialogHelper.showDialog(this, intent.getStringExtra("title"), intent.getStringExtra("msg"), "确定", null, new OkClickListener(this));
		}
		else
		{
			DialogHelper.showDialog(this, intent.getStringExtra("title"), intent.getStringExtra("msg"), "查看", "取消", new ViewClickListener(this));
		}
		
		// The dismiss hook is attached to whatever the static DialogHelper.dialog holds after
		// showDialog; when it is null, no hook is set.
		if(DialogHelper.dialog != null)
		{
			DialogHelper.dialog.setOnDismissListener(new ActivityDismissListener(this));
		}
	}
}
