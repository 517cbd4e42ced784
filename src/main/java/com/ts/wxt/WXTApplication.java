/*
 * Runs once per process before any screen: it initializes push, creates the four named image
 * loaders so each has its own caches, and fills deviceInfo and storageDir. The remaining fields
 * start at their defaults.
 */
package com.ts.wxt;

import android.app.Application;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.app.lib.device.DeviceInfo;
import com.app.lib.image.ImageLoader;
import com.ts.wxt.model.comment.Comment;

/**
 * The state the screens share, and the setup done at start: push, and the image loaders the
 * screens get by name.
 */
public class WXTApplication extends Application {
	/** Set by a QQ or Sina login, cleared by logout together with user. */
	public boolean isLogin;
	/** The logged-in user as UserParser reads it; getId() is the uid. */
	public Comment user;
	/** The user's first_login value from the login answer. */
	public int firstLogin;
	/** Unread messages, shown as a dot on the More tab. */
	public int unreadCount;
	/** Device description sent in the web view's user agent. */
	public String deviceInfo;
	/** Folder for downloads and saved pictures, ending with a separator. */
	public String storageDir;

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		ImageLoader imageLoader = ImageLoader.getInstance(this);
		// Created here so later getLoader calls with these names return these loaders rather than
		// creating new ones.
		imageLoader.createLoader("img_big");
		imageLoader.createLoader("img_small");
		imageLoader.createLoader("img_lht");
		imageLoader.createLoader("img_circle_list");
		deviceInfo = DeviceInfo.getInstance(this).deviceId;
		// Ends with a slash so file names can be appended directly.
		storageDir = Environment.getExternalStorageDirectory().getPath() + "/wxt/";
	}
}
