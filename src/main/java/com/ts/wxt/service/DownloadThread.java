/*
 * Calls the service's DownloadTask.start() on its own thread. onStartCommand must assign
 * downloadTask before this thread starts.
 */
package com.ts.wxt.service;

final class DownloadThread extends Thread
{
	final UpdateService updateService;
	
	DownloadThread(UpdateService updateService)
	{
		super();
		this.updateService = updateService;
	}
	
	@Override
	public final void run()
	{
		updateService.downloadTask.start();
	}
}
