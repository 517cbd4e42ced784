/*
 * Reads a package's version code or version name from PackageManager. It returns -1 or "" when no
 * package by that name is installed.
 */
package com.ts.wxt.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用程序信息工具类
 * 
 */
public final class PackageUtil 
{
	/**
	 * 获取应用程序版本号
	 * 
	 * @param packageName
	 * @param context
	 * @return
	 */
	public static int getVersionCode(String packageName, Context context)
	{
		int versionCode = -1;
		
		try 
		{
			// Flags 0 request only the basic PackageInfo, which already includes both version
			// fields.
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			
		}
		
		return versionCode;		
	}
	
	/**
	 * 获取应用程序版本名称
	 * 
	 * @param packageName
	 * @param context
	 * @return
	 */
	public static String getVersionName(String packageName, Context context)
	{
		String versionName = "";
		
		try 
		{
			// The versionName read here is returned as is, even when it is null.
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			
		}
		
		return versionName;				
	}
}
