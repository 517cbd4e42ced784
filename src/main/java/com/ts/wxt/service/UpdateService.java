/*
 * Downloads a file in the background, shows its progress in a custom notification and opens the
 * package installer when the download completes. onStartCommand checks the three extras, then
 * builds the DownloadTask, notification and RemoteViews. It schedules ProgressTimerTask every
 * second and starts DownloadThread last. The task's callback onFinish launches the installer,
 * cancels notification 1 and the timer, and stops the service. A FinishAllReceiver stays
 * registered from onCreate to onDestroy.
 */
package com.ts.wxt.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.ts.wxt.R;
import com.ts.wxt.download.DownloadTask;
import com.ts.wxt.download.OnFinishListener;
import com.ts.wxt.util.ToastUtil;

import java.io.File;
import java.util.Timer;

/**
 * 升级接口服务类
 * 
 */
public class UpdateService extends Service implements OnFinishListener
{
	/**
	 * Package-private fields are shared with DownloadThread and ProgressTimerTask, which read them
	 * directly.
	 */
	Timer timer;
	String requestUrl;
	String savePath;
	String saveName;
	DownloadTask downloadTask;
	PendingIntent pendingIntent;
	RemoteViews remoteViews;
	Notification notification;
	NotificationManager notificationManager;
	int notificationIcon = R.anim.anim_app_download;
	/**
	 * Created with the service instance and registered for "com.ts.zys.intent.ACTION_FINISH_ALL"
	 * in onCreate.
	 */
	private BroadcastReceiver finishReceiver = new FinishAllReceiver(this);
	
	@Override
	public final synchronized void onFinish()
	{
		Intent intent = new Intent(); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The file path must match where DownloadTask saved the file. The APK MIME type routes the
		// view intent to the installer, and NEW_TASK is needed because a Service has no task of
		// its own.
		intent.setDataAndType(Uri.fromFile(new File(savePath, saveName)), "application/vnd.android.package-archive");
		startActivity(intent);
		
		if(notificationManager != null)
		{
			notificationManager.cancel(1);
		}
		
		if(timer != null)
		{
			timer.cancel();
		}
		
		// Triggers onDestroy, which cancels the timer again and unregisters the receiver.
		stopSelf();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Started only, never bound.
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ts.zys.intent.ACTION_FINISH_ALL");
		registerReceiver(finishReceiver, filter);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(timer != null)
		{
			timer.cancel();
		}
		
		try 
		{
			// unregisterReceiver throws if the receiver is not registered; the catch keeps
			// teardown from failing.
			unregisterReceiver(finishReceiver);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{ 
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		int res;
		
		// A null intent arrives when the system restarts the service under the default sticky
		// return of super.onStartCommand.
		if(intent == null)
		{
			ToastUtil.showShortToast(getApplicationContext(), "下载错误");
			res = super.onStartCommand(intent, flags, startId);
			stopSelf();
		}
		else if (intent.getExtras() == null)
		{
			ToastUtil.showShortToast(getApplicationContext(), "下载错误");
			res = super.onStartCommand(intent, flags, startId);
			stopSelf();
		}
		else
		{
			//get params
			Bundle bundle = intent.getExtras();
			//from another page's intent value
			requestUrl = bundle.getString("requestUrl");
			savePath = bundle.getString("savePath");
			saveName = bundle.getString("saveName");
			
			// All three extras are required; any missing one aborts with a toast and stops the
			// service.
			if(requestUrl == null || savePath == null || saveName == null)
			{
				ToastUtil.showShortToast(getApplicationContext(), "下载错误");
				res = super.onStartCommand(intent, flags, startId);
				stopSelf();
			}
			else
			{
				//create downloadtask
				downloadTask = new DownloadTask(requestUrl, savePath, savePath, saveName);
				downloadTask.setListener(this);
				
				DownloadThread downloadThread = new DownloadThread(this);
				notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				notification = new Notification(notificationIcon, "正在下载应用", System.currentTimeMillis());
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
				remoteViews = new RemoteViews(getPackageName(), R.layout.update_notification);
				remoteViews.setTextViewText(R.id.fileName, "Download:" + saveName);
				remoteViews.setTextViewText(R.id.progressPercent, "0%");
				remoteViews.setProgressBar(R.id.progressBar, 100, 0, false);
				notification.contentView = remoteViews;
				notification.contentIntent = pendingIntent;
				notificationManager.notify(1, notification);
				
				// Cancelling before replacing keeps only one progress timer alive per service
				// instance.
				if(timer != null)
				{
					timer.cancel(); // a second start replaces the running timer
				}
				timer = new Timer();
				//progress timer task
				timer.schedule(new ProgressTimerTask(this), 0, 1000);
				//create download thread
				// Started last: its onFinish cancels the notification and the timer made above.
				downloadThread.start();
				
				// The default return value keeps the service sticky.
				res = super.onStartCommand(intent, flags, startId);
			}
		}
		
		return res;
	}
}
