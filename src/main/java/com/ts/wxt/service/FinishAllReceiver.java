/*
 * Shuts UpdateService down when its broadcast arrives. It stops and clears the service's timer,
 * pauses the running download, removes notification 1 and clears the manager, then stops the
 * service. It works directly on the service's fields, so each step checks for null and runs
 * whatever state the service is in.
 */
package com.ts.wxt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 退出应用广播接收器
 * 
 * 
 */
final class FinishAllReceiver extends BroadcastReceiver
{
	final UpdateService updateService;
	
	FinishAllReceiver(UpdateService updateService)
	{
		super();
		this.updateService = updateService;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if(updateService.timer != null)
		{
			updateService.timer.cancel();
			updateService.timer = null;
		}
		
		if(updateService.downloadTask != null)
		{
			updateService.downloadTask.pause();
		}
		
		if(updateService.notificationManager != null)
		{
			updateService.notificationManager.cancel(1);
			updateService.notificationManager = null;
		}
		
		updateService.stopSelf();
	}
}
