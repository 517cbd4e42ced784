/*
 * Shows an update prompt for the TopicRecord passed as the "version" extra. On confirm it starts
 * UpdateService to download the package and then closes. If the extra is missing, the screen
 * closes at once with a toast. While the SD card is not mounted, confirm only shows a toast and
 * the dialog stays up. onDestroy dismisses the shared dialog, and onResume and onPause open and
 * close an analytics session.
 */
package com.ts.wxt.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ts.wxt.R;
import com.ts.wxt.WXTApplication;
import com.ts.wxt.model.cache.TopicRecord;
import com.ts.wxt.service.UpdateService;
import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.util.StorageUtils;
import com.ts.wxt.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {
	private TopicRecord versionInfo;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel_btn:// 取消
			DialogHelper.dismiss();
			finish();
			break;
		case R.id.dialog_ok_btn:// 确定
			if (!StorageUtils.isSdCardMounted()) {
				ToastUtil.showShortToast(this, "升级失败，内存卡不可用");
				break;
			}
			// 启动服务，去下载
			Bundle bundle = new Bundle();
			// The record's author field is passed on as the requestUrl extra and its time field as
			// saveName, next to the application's storage directory as savePath.
			bundle.putString("requestUrl", versionInfo.author);// 下载路径
			bundle.putString("savePath", ((WXTApplication) getApplication()).storageDir);// 存放的路径
			bundle.putString("saveName", versionInfo.time);// 名称
			Intent updateIntent = new Intent(this.getApplicationContext(), UpdateService.class);
			updateIntent.putExtras(bundle);
			startService(updateIntent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		versionInfo = (TopicRecord) getIntent().getSerializableExtra("version");
		if (versionInfo == null) {
			ToastUtil.showShortToast(this, "升级信息获取失败，请稍后重试");
			finish();
		} else {
			// Carriage returns are stripped from the record's title, which becomes the dialog
			// message.
			DialogHelper.showDialog(this, "升级提示", versionInfo.title.replaceAll("\r", ""), "立即更新", "以后再说", this,false,true);
		}
	}

	@Override
	protected void onDestroy() {
		DialogHelper.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟统计结束
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 友盟统计开始
	}
}
