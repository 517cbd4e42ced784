/*
 * Shows every toast through one static Toast. A new message then replaces the text and duration of
 * the current one instead of queuing behind it.
 */
package com.ts.wxt.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast显示工具类
 * 
 */
public final class ToastUtil 
{
	/**
	 * Built by the first call with that call's context and kept for the life of the process. Later
	 * calls reuse it, and their context serves only for the getString lookup in showToastRes.
	 */
	private static Toast toast;
	
	/**
	 * 显示长提示
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showLongToast(Context context, String msg) 
	{
		if (toast == null)
		{
			toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		} 
		else 
		{
			// On reuse, only the view, text and duration are reset before show.
			toast.setView(toast.getView());
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		
		toast.show();
	}
	
	public static void showToastRes(Context context, int resId) 
	{
		if (toast == null)
		{
			// The resource id is resolved against the caller's context every time, so the text
			// follows the current configuration.
			toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
		} 
		else 
		{
			toast.setView(toast.getView());
			toast.setText(context.getString(resId));
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		
		toast.show();
	}
	
	/**
	 * 显示短提示
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showShortToast(Context context, String msg) 
	{
		if (toast == null)
		{
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} 
		else 
		{
			toast.setView(toast.getView());
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		
		toast.show();
	}
}
