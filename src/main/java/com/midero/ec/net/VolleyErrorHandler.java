/*
 * Maps a Volley error to one of the VolleyRequest status codes. It also builds the text shown for
 * server failures, using the HTTP status when the error carries a response.
 */
package com.midero.ec.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.taltevik.freewifi.R;
import com.midero.ec.utils.Logger;

/**
 * @Description Volley框架请求数据错误类处理类
 *
 */
public class VolleyErrorHandler {
	/**
	 * Any error that matches none of the checks, including null, keeps CONNECTION_FAIL.
	 */
	public static int getMessage(Object error, Context context) {
		int errorCode=VolleyRequest.CONNECTION_FAIL;
		if (error instanceof TimeoutError) {// 请求超时
			errorCode=VolleyRequest.CONNECTION_OUTTIME;
		} else if (error instanceof NoConnectionError) {// 未连接网络
			errorCode=VolleyRequest.NO_INTERNET;
		} else if (isServerProblem(error)) {// 服务器错误
			errorCode=VolleyRequest.CONNECTION_FAIL;
		} else if (error instanceof ParseError) {// 解析错误
			errorCode=VolleyRequest.PARSEERROR;
		} else if (error instanceof AuthFailureError) {// 授权失败
			errorCode=VolleyRequest.AUTHFAILUREERROR;
		}
		return errorCode;
	}

	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError || error instanceof NetworkError);
	}

	/**
	 * The argument must be a VolleyError or the cast throws. Each status code gives the same
	 * formatted message; for example, 404 fills the format slot with 404. Codes 401, 422 and 404
	 * are also logged. With no response at all, a fixed message is returned.
	 */
	public static String handleServerError(Object err, Context context) {
		VolleyError error = (VolleyError) err;
		String errString = "";
		NetworkResponse response = error.networkResponse;
		if (response != null) {
			switch (response.statusCode) {
			case 401:
			case 422:
			case 404:
				Logger.e("请求服务器错误：",error.getMessage() + "");
				errString = String.format(context.getResources().getString(R.string.generic_server_error), response.statusCode);
				break;
			default:
				errString =String.format(context.getResources().getString(R.string.generic_server_error), response.statusCode);
			}
		} else {
			errString = context.getString(R.string.generic_server_error_01);
		}
		return errString;
	}
}
