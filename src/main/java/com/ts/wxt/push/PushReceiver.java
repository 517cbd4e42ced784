/*
 * Receives JPush broadcasts and acts only on custom messages. It parses the JSON payload into an
 * AppConfig and posts a notification. Tapping it opens DialogShowMsgActivity when the "wxtRunning"
 * preference is true, or WXTActivity otherwise. It then rebroadcasts the message type on
 * PushIntents.pushMsgAction, and type 2 raises the "chatNew" flag. Every other action is ignored.
 */
package com.ts.wxt.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.ts.wxt.R;
import com.ts.wxt.WXTActivity;
import com.ts.wxt.constant.PushIntents;
import com.ts.wxt.model.config.AppConfig;
import com.ts.wxt.util.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息处理接收器
 * 
 * 
 */
public class PushReceiver extends BroadcastReceiver 
{
	/**
	 * Reloaded from SharedPrefs on every message, so no value carries meaning from one broadcast
	 * to the next.
	 */
	private boolean appRunning;
	
	/**
	 * 解析接收到的推送消息
	 * @param messageJson
	 * @return
	 */
	private static AppConfig parseMessage(String messageJson)
	{
		// AppConfig serves only as a carrier: rank holds the type, name the id, url the title,
		// version the body. A missing key gives 0 or "" through optInt/optString.
		AppConfig messageConfig = new AppConfig();
		try
		{
			JSONObject packJson = new JSONObject(messageJson);
			messageConfig.rank = packJson.optInt("type");
			messageConfig.name = packJson.optString("id");
			messageConfig.url = packJson.optString("title");
			messageConfig.version = packJson.optString("msg");
		}
		catch(JSONException e)
		{
			// On malformed JSON the notification still shows, with this fallback title. Rank -1
			// then makes DialogShowMsgActivity choose the two-button dialog.
			messageConfig.url = "微信通消息";
			messageConfig.rank = -1;
			e.printStackTrace();
		}
		
		return messageConfig;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) 
		{
			;
		}
		else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) 
		{
			;
		}
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) 
		{
			if(bundle != null)
			{
				String messageContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				
				if (messageContent != null)
				{
					AppConfig messageObj = PushReceiver.parseMessage(messageContent);
					
					Intent appIntent;
					
					appRunning = SharedPrefs.getInstance(context).getBoolean("wxtRunning", false);
					// Both branches put the same four extras; only the target activity differs.
					if(appRunning)
					{
						//put value
						appIntent = new Intent(context, DialogShowMsgActivity.class);
						appIntent.putExtra("type", messageObj.rank);
						appIntent.putExtra("id", messageObj.name);
						appIntent.putExtra("title", messageObj.url);
						appIntent.putExtra("msg", messageObj.version);
					}
					else
					{
						appIntent = new Intent(context, WXTActivity.class);
						appIntent.putExtra("type", messageObj.rank);
						appIntent.putExtra("id", messageObj.name);
						appIntent.putExtra("title", messageObj.url);
						appIntent.putExtra("msg", messageObj.version);
					}
					
					Notification notificaton = new Notification();
					notificaton.icon = R.drawable.ic_launcher;
					notificaton.tickerText = messageObj.url;//私信提示消息
					notificaton.when = System.currentTimeMillis();//显示时间
					// With request code 0 and FLAG_UPDATE_CURRENT, a later message for the same
					// target replaces the extras of the earlier pending intent, so tapping an
					// older notification opens the newest message.
					PendingIntent pi = PendingIntent.getActivity(context, 0,appIntent,PendingIntent.FLAG_UPDATE_CURRENT);//设置跳转
					notificaton.defaults |= Notification.DEFAULT_VIBRATE;//振动
					notificaton.flags |= Notification.FLAG_AUTO_CANCEL;//FLAG_AUTO_CANCEL 点击后自动取消   FLAG_NO_CLEAR点击后并不取消,但可以删除
					NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificaton.setLatestEventInfo(context, "消息", messageObj.url, pi);
					// The fixed id 0 means each new message replaces the previous notification
					// rather than stacking.
					manager.notify(0,notificaton);//创建一条手机通知
					
					// Listeners get only the type, not the id, title or body.
					Intent pushReceivedIntent = new Intent(PushIntents.pushMsgAction);
					pushReceivedIntent.putExtra("type", messageObj.rank);
					//传递
					context.sendBroadcast(pushReceivedIntent);
					// Only type 2 sets "chatNew", and nothing here ever clears it.
					if(messageObj.rank == 2)
					{
						SharedPrefs.getInstance(context).putBoolean("chatNew", true);
					}
				}
			}
		}
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
		{
			;
		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) 
		{
			
		}
		else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()))
		{
			
		}
		else
		{
			
		}
	}
}
