/*
 * Wraps one private SharedPreferences file named "_eb_common" with string and int save and read
 * overloads and a clear. Each save uses commit, so the caller blocks until the file is written. A
 * key saved as an int must be read with the int overload, because SharedPreferences throws
 * ClassCastException when the stored type does not match.
 */
package com.midero.ec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 独立于SharePreUtil的SharedPreferences文件，保存appid、版本号、连通历史等，清除用户配置时不受影响
 */
public class SharePreCommon {

	private static final String SHARE_NAME = "_eb_common";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveHistory(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void saveHistory(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/** 没有保存时为"" */
	public static String readHistory(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static int readHistory(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void clearHistory(Context context) {
		// Removes every key in this file only.
		getPreferences(context).edit().clear().commit();
	}
}
