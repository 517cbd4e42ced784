/*
 * Runs once per second on the service's Timer. While the network is down it pauses the download;
 * once the network is back it resumes a paused task (state 2). It then writes the current
 * percentage into the shared RemoteViews and reposts notification 1 unless the task has finished.
 */
package com.ts.wxt.service;

import android.app.NotificationManager;

import com.app.lib.device.NetworkMonitor;
import com.ts.wxt.R;

import java.util.TimerTask;

/**
 * 进度计时器TimerTask
 * 
 */
final class ProgressTimerTask extends TimerTask
{
	final UpdateService updateService;
	
	ProgressTimerTask(UpdateService updateService)
	{
		super();
		this.updateService = updateService;
	}

	@Override
	public final void run() 
	{
		NetworkMonitor monitor = NetworkMonitor.getInstance(updateService.getApplicationContext());
		if(monitor.isNetworkAvailable() && monitor.isConnected())
		{
			//网络可用时继续已暂停的下载
			if(updateService.downloadTask.getState() == 2)
			{
				updateService.downloadTask.resume();
			}

			// The cast drops any fraction, e.g. a progress of 57.9 shows as 57%, against a bar
			// maximum of 100.
			int progress = (int) updateService.downloadTask.getProgress();
			updateService.remoteViews.setTextViewText(R.id.progressPercent, progress + "%");
			updateService.remoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
			// Reading the field once means the null check and the notify call use the same
			// reference.
			NotificationManager manager = updateService.notificationManager; // the exit receiver may clear it
			synchronized (updateService) { // onFinish cancels it under this lock once the state is 4
				if (manager != null && updateService.downloadTask.getState() != 4)
					manager.notify(1, updateService.notification);
			}
		}
		else
		{
			// Called on every tick while offline, so pause() is repeated once a second until the
			// network returns.
			updateService.downloadTask.pause();
		}
	}
}
