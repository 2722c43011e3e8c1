/*
 * Stores and reads simple app settings in one private SharedPreferences file named by SHARE_NAME,
 * so every key in Key shares one namespace across the app. Each put method gets an editor from
 * getEditor, writes one value and commits it, while each get method opens the same file and
 * returns the caller's default when the key is absent. getPreferences hands out that same file for
 * callers that need several edits in one commit or a change listener.
 */
package com.midero.ec.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public final class SharePreUtil {
	
	/**
	 * Key strings under which values are stored; a value is found only by the exact string, so
	 * changing a constant's text leaves earlier saved data under the old key.
	 */
	public final class Key{
		public static final String BIRTHDAY = "_birthday";
		public static final String SEX = "_sex";
		public static final String COOKIE = "_cookie";
		public static final String PASSWROD = "_password";
		public static final String APP_UUID = "_uuid";
		public static final String GUID = "_guid";
		public static final String BALANCE = "_balance";
		public static final String USERNAME = "_username";
		public static final String MOBILE="_mobile";
		public static final String COMPANYNAME = "_companyname";
		public static final String ISLOGIN = "isLogin";
		public static final String LOGIN_TOKEN = "_login_token";
		public static final String CITY = "_city";
		public static final String LOGIN_OPERTION = "_login_opertion";
		public static final String WIFI_AUTH_USERID = "wifi_auth_userid";
		public static final String ROUTER_AUTH = "router_auth";
		public static final String USERID = "_userid";
		public static final String GWID = "_gwid";
		public static final String NICKNAME = "_nickname";
		public static final String HEAD_IMG_URL = "_head_img_url";
		public static final String WIFI_TOKEN = "_wifi_token";
		public static final String USER_LOGO = "user_logo";
		public static final String FIRSTIN = "first_in";
		public static final String DURATION = "_duration";
		public static final String IS_TEMP = "_is_temp";
		public static final String GATEWAY_IP = "_gateway_ip";
		public static final String PRIVATE_IP = "_private_ip";
		public static final String MAC_METHOD = "_mac_method_new_router";
		public static final String MAC = "_mac_mew";
		public static final String MSG_BACK = "_msg_back";
		public static final String JPUSH_TAG_CHECK = "jpush_tag_check";
		public static final String JPUSH_ALIAS_CHECK = "jpush_alias_check";
		public static final String DEVOLOPER_MODE = "_mode";
		public static final String HAVE_CONFIGE_MENU = "_confige_menu";
		
		/**
		 * 购物车数量
		 */
		public static final String CART_NUM = "_ec_cart_num";
		
		
		
	}
	
	/**
	 * 分享SharePreference 名字
	 */
	private static final String SHARE_NAME = "_eb_config";

	/**
	 * String类型的存值
	 * 
	 */
	public static void putString(Context context, String key, String value) {
		// commit() writes to disk on the calling thread before returning, so calling any setter
		// from the main thread blocks it briefly; its success result is discarded.
		getEditor(context).putString(key, value).commit();
	}

	/**
	 * Boolean类型的存值
	 * 
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		getEditor(context).putBoolean(key, value).commit();
	}

	/**
	 * Integer类型的存值
	 * 
	 */
	public static void putInt(Context context, String key, int value) {
		getEditor(context).putInt(key, value).commit();
	}

	/**
	 * Float类型的存值
	 * 
	 */
	public static void putFloat(Context context, String key, float value) {
		getEditor(context).putFloat(key, value).commit();
	}

	/**
	 * Long类型的存值
	 * 
	 */
	public static void putLong(Context context, String key, long value) {
		getEditor(context).putLong(key, value).commit();
	}

	/**
	 * String类型的取值
	 * 
	 */
	@SuppressLint("InlinedApi")
	public static String getString (Context context, String key, String defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_NAME,
				Context.MODE_PRIVATE);
		// Reading a key stored with another type, such as one written by putInt, throws
		// ClassCastException instead of returning the default; the default only covers a missing
		// key.
		return sharedPreferences.getString(key, defaultValue);
	}

	/**
	 * Boolean类型的取值
	 * 
	 */
	@SuppressLint("InlinedApi")
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_NAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	/**
	 * Integer类型的取值
	 * 
	 */
	@SuppressLint("InlinedApi")
	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_NAME,
				Context.MODE_PRIVATE);
		// For example, putInt(ctx, Key.CART_NUM, 3) followed by getInt(ctx, Key.CART_NUM, 0) gives
		// 3, and before any put the same read gives 0.
		return sharedPreferences.getInt(key, defaultValue);
	}

	/**
	 * Float类型的取值
	 * 
	 */
	@SuppressLint("InlinedApi")
	public static float getFloat(Context context, String key, float defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_NAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(key, defaultValue);
	}

	/**
	 * Long类型的取值
	 * 
	 */
	@SuppressLint("InlinedApi")
	public static long getLong(Context context, String key, long defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_NAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, defaultValue);
	}

	/**
	 * 得到Editor对象
	 * 
	 */
	@SuppressLint("InlinedApi")
	private static SharedPreferences.Editor getEditor(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_NAME,
				Context.MODE_PRIVATE);
		// Returns a fresh editor on each call, and every put method commits its own, so two puts
		// in a row are two separate disk writes.
		return sharedPreferences.edit();
	}
	
	/**
	 * Returns the same file the typed helpers use, so values written through its editor are
	 * visible to getString and the other getters.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(
				SHARE_NAME,
				Context.MODE_PRIVATE);
	}
}
