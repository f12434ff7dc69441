package com.telmelio.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings (LOGIN_ID, PASSWORD, badge counts, ISFIRST ...) in one
 * preferences file. getValue returns the given default when the key is absent.
 */
public class SharedPrefsUtil {
	// 文件名同登录ID: 注销时Wode00AccountEditActivity从"LOGIN_ID"文件里删除LOGIN_ID
	private static final String SETTING = "LOGIN_ID";

	public static void putValue(Context context, String key, int value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
		sp.putInt(key, value);
		sp.commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
		sp.putBoolean(key, value);
		sp.commit();
	}

	public static void putValue(Context context, String key, String value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
		sp.putString(key, value);
		sp.commit();
	}

	public static int getValue(Context context, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static String getValue(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
}
