/*
 * Typed access to the app's private preferences file. Each put commits synchronously before it
 * returns. When a key is absent, each getter falls back to false, 0 or null.
 */
package com.zalnetro.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 本地存储封装 */
public class SharedPreferencesHelper {
	private static final String NAME = "nonghe";
	private SharedPreferences sp;

	private SharedPreferencesHelper(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new wrapper, but every wrapper reads and writes the same named file, so
	 * values written through one are seen by the others.
	 */
	public static SharedPreferencesHelper getDefault(Context context) {
		return new SharedPreferencesHelper(context);
	}

	public void putBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	public void putIntValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int getIntValue(String key) {
		return sp.getInt(key, 0);
	}

	public void putStringValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getStringValue(String key) {
		return sp.getString(key, null);
	}
}
