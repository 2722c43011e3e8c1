/*
 * Passes the context and HTTP stack straight to Volley.newRequestQueue, which returns a queue that
 * is already started.
 */
package com.midero.ec.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

/**
 * 创建Volley请求队列
 */
public class JwVolley {

	/** stack为null时由Volley按系统版本选择 */
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		return Volley.newRequestQueue(context, stack);
	}
}
