/*
 * Builds Volley string requests for the app's API and turns each outcome into a Handler message.
 * In that message, what is the request type, arg1 is TRADE_SUCCESS or an error code, arg2 is 0,
 * and obj is the parsed JMessage or an error string. sendRequest adds common parameters,
 * createStringRequest takes the URL from RequestConfig and sets timeout, tag and headers, and
 * RequestManager queues the result. HslStringRequest saves the server's Set-Cookie for certain
 * request types and sends it back as the Cookie header on later requests. Every request and
 * response is also passed to Logger.
 */
package com.midero.ec.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.taltevik.freewifi.R;
import com.midero.ec.net.config.JMessage;
import com.midero.ec.net.config.JMessageParser;
import com.midero.ec.net.config.RequestConfig;
import com.midero.ec.utils.Logger;
import com.midero.ec.utils.NetUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.VersionUtil;
import com.midero.ec.utils.WiFiLogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description Volley框架Request请求类
 *
 */
public class VolleyRequest implements Response.Listener<String>, Response.ErrorListener {

	/**
	 * These are sent as arg1 of each Handler message; VolleyErrorHandler.getMessage returns every
	 * one of them except TRADE_SUCCESS.
	 */
	public static final int CONNECTION_FAIL = 10000;
	public static final int CONNECTION_OUTTIME = 10001;
	public static final int NO_INTERNET = 10004;
	public static final int TRADE_SUCCESS = 10002;
	public static final int PARSEERROR = 10005;
	public static final int AUTHFAILUREERROR = 10006;
	/**
	 * Set by createStringRequest and read by both callbacks. A second createStringRequest on the
	 * same object therefore changes the type reported for the first request.
	 */
	private int mRequetType;
	private Context mContext;
	private Handler mPageDataHandler;
	private Class<? extends JMessage> mRespondObject;
	/**
	 * Id of the stored log being uploaded; it is used only after a successful SEND_WIFI_LOG
	 * response.
	 */
	public String wifiID;
	public VolleyRequest(Context context, Handler pageDataHandler, Class<? extends JMessage> respondObject) {
		this.mContext = context;
		this.mPageDataHandler = pageDataHandler;
		this.mRespondObject = respondObject;
	}

	/**
	 * POST sends the parameters in the body through HslStringRequest.getParams. Any other method
	 * value is sent as GET, with the parameters in the query string.
	 */
	public StringRequest createStringRequest(int requestType,int requestMethod,Map<String, String> params) {
		mRequetType = requestType;
		HslStringRequest request;
		final Map<String, String> mParams=params;
		//获取请求地址
		String requestUrl = RequestConfig.getRequstUrl(mContext, requestType);
		if(requestMethod==Request.Method.POST){
			request = new HslStringRequest(Request.Method.POST,requestUrl, this, this,params,requestType);
		}else{
			// For GET, pairs are appended URL-encoded (UTF-8). For example, {a=1,b=x y} gives
			// url?a=1&b=x%20y. An empty map leaves a trailing "?".
			String getUrl=requestUrl+"?"+getParams(mParams);
			request = new HslStringRequest(Request.Method.GET,getUrl.trim(), this, this,params,requestType);
		}
		Logger.saveRequestWiFiLog(requestType, requestUrl, mParams);
		Logger.printRequestAndRespondLog("MIDERO", "请求地址--->" + requestUrl);
		Logger.printRequestAndRespondLog("MIDERO", "请求参数--->" + mParams.toString());
		//设置请求超时时间和失败重连机制
		DefaultRetryPolicy drp = new DefaultRetryPolicy(10*1000, 1, 1.0f);
		request.setRetryPolicy(drp);
		// The tag is the caller's Context, so RequestManager.cancelAllRequest(context) cancels its requests.
		request.setTag(mContext);
		// Responses are kept out of Volley's cache, so every call reaches the server.
		request.setShouldCache(false);
		// Must run after construction: the header map starts empty, and the Cookie value is read
		// from preferences at this moment.
		request.setRequestHeader();
		return request;
	}

	@Override
	public void onResponse(String response) {
		Message msg=null;
		Logger.printRequestAndRespondLog("MIDERO", "接口返回数据："+response);
		try {
			//保存认证日志：
			JMessage mess=new JMessageParser(mRequetType, mRespondObject).parse(response);
			msg = mPageDataHandler.obtainMessage(mRequetType, TRADE_SUCCESS, 0, mess);
			Logger.saveRepondWiFiLog(mContext,true,mRequetType,response,mess);
			if(mRequetType==RequestConfig.RequestType.SEND_WIFI_LOG) {//认证日志上传成功，标记此条日志为已发送
				WiFiLogUtil.updateWiFiLogStatue(mContext, 1, wifiID);
			}
		} catch (Exception e) {//异常
			String errMsg = mContext.getString(R.string.generic_parse_error);
			msg = mPageDataHandler.obtainMessage(mRequetType, PARSEERROR, 0, errMsg);
			Logger.saveRepondWiFiLog(mContext,false,mRequetType,response,null);
		}
		// Both paths set msg, so exactly one message reaches the Handler for each response.
		msg.sendToTarget();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		String errMsg="";
		Message msg=null;
		if(error!=null){
			// getMessage returns one of five error codes; each case attaches a localized text and
			// reuses the code as arg1.
			int errorType=VolleyErrorHandler.getMessage(error, mContext);
			switch (errorType) {
			case CONNECTION_FAIL:
				// For server and network errors, the text includes the HTTP status when there is
				// one; for example, a 404 gives the generic server error filled with 404.
				errMsg = VolleyErrorHandler.handleServerError(error,mContext);
				msg = mPageDataHandler.obtainMessage(mRequetType, CONNECTION_FAIL, 0, errMsg);
				break;
			case CONNECTION_OUTTIME:
				errMsg = mContext.getString(R.string.generic_server_outtime);
				msg = mPageDataHandler.obtainMessage(mRequetType, CONNECTION_OUTTIME, 0, errMsg);
				break;
			case NO_INTERNET:
				// A NoConnectionError while the device reports a network means the server itself
				// could not be reached, so it gets a different text from having no network.
				if(NetUtil.isNetworkAvailable(mContext)){
					errMsg = mContext.getString(R.string.generic_link_server);
				}else{
					errMsg = mContext.getString(R.string.generic_no_internet);
				}
				msg=mPageDataHandler.obtainMessage(mRequetType, NO_INTERNET, 0, errMsg);
				break;
			case PARSEERROR:
				errMsg = mContext.getString(R.string.generic_parse_error);
				msg=mPageDataHandler.obtainMessage(mRequetType, PARSEERROR, 0, errMsg);
				break;
			case AUTHFAILUREERROR:
				errMsg = mContext.getString(R.string.generic_http_authfailure_error);
				msg=mPageDataHandler.obtainMessage(mRequetType, AUTHFAILUREERROR, 0, errMsg);
				break;
			default:
				errMsg = mContext.getString(R.string.generic_server_error_01);
				msg=mPageDataHandler.obtainMessage(mRequetType, CONNECTION_FAIL, 0, errMsg);
				break;
			}
			// The error's message is logged as a failed response in place of a body.
			Logger.saveRepondWiFiLog(mContext,false,mRequetType,error.getMessage(),null);
			Logger.printRequestAndRespondLog("MIDERO", "接口返回错误信息："+error.getMessage());
			msg.sendToTarget();
			error.printStackTrace();
		}else{
			Logger.saveRepondWiFiLog(mContext,false,mRequetType,null,null);
			errMsg = mContext.getString(R.string.generic_server_error_01);
			mPageDataHandler.obtainMessage(mRequetType, CONNECTION_FAIL, 0, errMsg).sendToTarget();
		}
	}

	/**
	 * The separator is empty before the first pair and "&" after it; names and values are URL-encoded.
	 */
	private static String getParams(Map<String, String> paramsMap) {
		String spe = "";
		StringBuffer url = new StringBuffer();
		for (String key : paramsMap.keySet()) {
			url.append(spe).append(Uri.encode(key)).append("=").append(Uri.encode(paramsMap.get(key)));
			spe = "&";
		}
		return url.toString();
	}

	/**
	 * Writes into the caller's map, so any existing router, client or version entries are
	 * overwritten.
	 */
	public static void addCommonParams(Context context,Map<String, String> paramsMap){
		paramsMap.put("router", "new");
		paramsMap.put("client", "android");
		paramsMap.put("version",VersionUtil.getVersionName(context));
	}

	//支付模块接口使用的公共参数
	public static void addCommonPayParams(Context context,Map<String, String> paramsMap){
		// Same as addCommonParams, but without the router entry.
		paramsMap.put("client", "android");
		paramsMap.put("version",VersionUtil.getVersionName(context));
	}

	public static void sendRequest(Context context, Handler mHandler, int requestType, int requestMothod, Map<String, String> paramsMap, Class<? extends JMessage> entity) {
		// Router authentication requests are sent with only the caller's parameters. Every other
		// request first gets a WiFi check and the common parameters.
		if(!RequestConfig.isRouterAuth(requestType)){
            //进行WiFi是否可用判断
            NetUtil.isLinkCooperationWiFi(context);
			//支付相关接口使用支付公共参数
			if (requestType == 122 ||requestType == 120 ||requestType == 100 ||requestType == 101||requestType==102) {
				// These request types get client and version but no router entry.
				addCommonPayParams(context, paramsMap);
			} else {
			    addCommonParams(context,paramsMap);
			}
		}
		// A new VolleyRequest per call keeps each request's type and Handler apart.
		VolleyRequest volleyRequest = new VolleyRequest(context,mHandler, entity);
		StringRequest request=volleyRequest.createStringRequest(requestType,requestMothod,paramsMap);
		RequestManager.getInstance(context).sendRequest(request);
	}

	//专门用于上次认证日志的请求
	public  void sendWiFiLogRequest(VolleyRequest volleyRequest,Map<String, String> paramsMap,String id) {
		// Set before the request is built, so onResponse knows which stored log to mark with
		// status 1. This acts on the instance passed in, not on this one.
		volleyRequest.wifiID=id;
		StringRequest request=volleyRequest.createStringRequest(RequestConfig.RequestType.SEND_WIFI_LOG,Request.Method.POST,paramsMap);
		RequestManager.getInstance(volleyRequest.mContext).sendRequest(request);
	}

	//专门用于测试时对指定Asset目录下的JSON文件的 返回数据解析
	public static void getRespansData(Context context, int requestType, Handler mHandler, Class<? extends JMessage> entity,String fileName) {
		try {
			InputStream inStream =context.getAssets().open(fileName);
	        // Reads the whole asset into one buffer sized by available(), decodes it with the
	        // platform charset, and parses it as the response for requestType.
	        int size = inStream.available();
	        byte[] buffer = new byte[size];
	        inStream.read(buffer);
	        inStream.close();
	        String jsonStr=new String(buffer);
            JMessage message =new JMessageParser(requestType, entity).parse(jsonStr);
            Message msg = mHandler.obtainMessage(requestType, TRADE_SUCCESS, 0, message);
            msg.sendToTarget();
		} catch (Exception e) { // 文件不存在或解析失败：与网络请求一样回调解析错误
			mHandler.obtainMessage(requestType, PARSEERROR, 0, context.getString(R.string.generic_parse_error)).sendToTarget();
        }
	}

	/**
	 * An inner class, so it can use the outer mContext to save and read the cookie.
	 */
	public class HslStringRequest extends StringRequest{

		private Map<String, String> mParams;
		private final Response.Listener<String> mListener;
		private Map<String, String> headers;
		private int requestType;
		public HslStringRequest(int method, String url,Response.Listener<String> listener, Response.ErrorListener errorListener,Map<String, String> paramMap,int requestType) {
			super(method, url, listener, errorListener);
			headers=new HashMap<String, String>();
			this.mParams=paramMap;
			this.mListener=listener;
			this.requestType=requestType;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// Volley encodes this map as the POST body; for GET, the same pairs are already in the
			// URL.
			return mParams;
		}

		@Override
		protected void deliverResponse(String response) {
			// Forwards to the listener given at construction, which createStringRequest sets to
			// the outer VolleyRequest.
			mListener.onResponse(response);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			Response<String> result;
			try {
				String cookies = response.headers.get("Set-Cookie");
				// Logs only whether a cookie arrived, never its value.
				Logger.printRequestAndRespondLog("MIDERO", "服务器会话Cookies--->:"+(StringUtil.isEmpty(cookies) ? "" : "***"));
				// Stored only for request types that RequestConfig.isLoginAnRegister accepts, so
				// other responses cannot replace the saved cookie.
				if (!StringUtil.isEmpty(cookies)&& RequestConfig.isLoginAnRegister(requestType)) {
					SharePreUtil.putString(mContext, "_cookie", cookies);
				}
				// Decodes the body with the charset named in the headers. Any failure becomes a
				// ParseError, which onErrorResponse reports as PARSEERROR.
				String parsed = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
				result = Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				result = Response.error(new ParseError(e));
			}
			return result;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			// Only header names are logged, so the cookie value stays out of the log.
			Logger.printRequestAndRespondLog("MIDERO", "请求头信息--->:"+headers.keySet().toString());
			return headers;
		}

		public void setRequestHeader(){
			headers.put("Accept", "*/*");
			headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// Sends an empty Cookie header until a cookie has been saved.
			headers.put("Cookie", SharePreUtil.getString(mContext, "_cookie", ""));
		}
	}
}
