package com.midero.ec.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.midero.ec.volley.JwVolley;

/**
 * @Description 简单的Request请求管理类
 *
 */
public class RequestManager {
	private static RequestManager mRequestManager = null;
	private RequestQueue mRequestQueue;

	private RequestManager(Context mContext) {
		// The queue holds the application context, not the caller's.
		mRequestQueue = JwVolley.newRequestQueue(mContext.getApplicationContext(), null);
	}

	public static RequestManager getInstance(Context mContext) {
		if (mRequestManager == null) {
			mRequestManager = new RequestManager(mContext);
		}
		return mRequestManager;
	}

	public void sendRequest(StringRequest mRequest) {
		if (mRequestQueue != null) {
			mRequestQueue.add(mRequest);
		}
	}

	/**
	 * Cancels only requests whose tag equals the given object. VolleyRequest tags each request
	 * with the Context it was sent from.
	 */
	public void cancelAllRequest(Context mContext) {
		mRequestQueue.cancelAll(mContext);
	}
}
