/*
 * Posts one notification each time its broadcast arrives, with the stored prompt as text and the
 * app's label as title; tapping it opens WXTActivity and removes it.
 */
package com.ts.wxt.ui.circle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ts.wxt.R;
import com.ts.wxt.WXTActivity;
import com.ts.wxt.util.SharedPrefs;

/**
 * Receives the daily alarm that CircleListActivity sets for action "com.ts.AlarmTimeReceiver" and
 * tells the user the prompt stored with it under "alarm_prompt_msg" in a notification that opens
 * the app.
 */
public class AlarmTimeReceiver extends BroadcastReceiver {
	/**
	 * A fixed id, so each alarm replaces the previous notification instead of adding another.
	 */
	private final int notificationId = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Null when no prompt was stored; the notification then has a title and no text.
		String msg = SharedPrefs.getInstance(context).getString("alarm_prompt_msg", null);
		Intent appIntent = new Intent(context, WXTActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every alarm.
		PendingIntent pi = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(msg)
				.setTicker(msg)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationId, notification);
	}
}
