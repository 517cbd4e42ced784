package com.ts.wxt.ui;

import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;
import com.ts.wxt.util.SharedPrefs;

/**
 * Stores the opposite of the checked state, as loadData expects. Checked saves openPush false and
 * stops JPush. Unchecked saves true and resumes JPush when its service is not running.
 */
final class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final TabMoreActivity activity;

	PushSwitchListener(TabMoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			SharedPrefs.getInstance(activity.getApplicationContext()).putBoolean("openPush", false);
			JPushInterface.stopPush(activity.getApplicationContext());
		} else {
			SharedPrefs.getInstance(activity.getApplicationContext()).putBoolean("openPush", true);
			if(!activity.isServiceRunning(activity.pushServiceClass)) {
				JPushInterface.resumePush(activity.getApplicationContext());
			}
		}
	}
}
