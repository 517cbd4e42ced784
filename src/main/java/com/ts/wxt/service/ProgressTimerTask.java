package com.ts.wxt.service;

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

			int progress = (int) updateService.downloadTask.getProgress();
			updateService.remoteViews.setTextViewText(R.id.progressPercent, progress + "%");
			updateService.remoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
			updateService.notificationManager.notify(1, updateService.notification);
		}
		else
		{
			updateService.downloadTask.pause();
		}
	}
}
