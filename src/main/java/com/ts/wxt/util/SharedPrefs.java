/*
 * A process-wide singleton over one private preferences file, "sharedPreference", with typed put
 * and get pairs. Each put commits synchronously, so the value is written when the call returns,
 * but the calling thread blocks until then. The first context passed to getInstance is the one
 * kept, and later contexts are ignored.
 */
package com.ts.wxt.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

	private SharedPreferences preferences;
	private static SharedPrefs instance;

	private SharedPrefs(Context context) {
		preferences = context.getSharedPreferences("sharedPreference",
				Context.MODE_PRIVATE);
	}

	public static SharedPrefs getInstance(Context context) {
		if(instance == null){
			synchronized (SharedPrefs.class) {
				if(instance == null){
					instance = new SharedPrefs(context);
				}
			}
		}
		return instance;
	}

	public final void putInt(String key, int number) {
		preferences.edit().putInt(key, number).commit();
	}

	public final void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public final void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public final int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	/**
	 * The primitive result is autoboxed, so it is never null.
	 */
	public final Boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public final String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
