/*
 * Holds a global analytics key and an enable flag in static fields. The one- and two-argument init
 * overloads fill in missing values from those fields and pass them to the three-argument init.
 */
package com.briteno.liaolib.util;

import android.content.Context;

public class MUmengAnalyticsUtil {
	private final static String TAG = MUmengAnalyticsUtil.class.getSimpleName();

	public static String UMENG_ANALYTICS_KEY = "";
	public static boolean IS_ENABLE_UMENG_ANALYTICS = true;

	public static void init(Context context) {
		init(context, getUmengAnalyticsKey(), IS_ENABLE_UMENG_ANALYTICS);
	}

	public static void init(Context context, String umengAnalyticsKey) {
		init(context, umengAnalyticsKey, IS_ENABLE_UMENG_ANALYTICS);
	}

	public static void init(Context context, String umengAnalyticsKey,
			boolean isEnable) {
		// A key that is null or only whitespace is logged as an error.
		if (MStringUtil.isEmpty(umengAnalyticsKey)) {
			MLogUtil.e(TAG, "umeng_analytics_key is null");
		} else {
			MLogUtil.e(TAG, "AnalyticsConfig.setAppkey() Invalid");

			if (isEnable && !MStringUtil.isEmpty(getUmengAnalyticsKey())) {
			}

		}
	}

	public static String getUmengAnalyticsKey() {
		return UMENG_ANALYTICS_KEY;
	}

	/**
	 * Sets both static fields together. Call it before the one-argument init, which reads them.
	 */
	public static void setUmengAnalyticsKey(String umengAnalyticsKey,
			boolean enable) {
		UMENG_ANALYTICS_KEY = umengAnalyticsKey;
		IS_ENABLE_UMENG_ANALYTICS = enable;
	}
	
	public static void onResume(Context context){
	}
	
	public static void onPause(Context context){
	}
	

}
