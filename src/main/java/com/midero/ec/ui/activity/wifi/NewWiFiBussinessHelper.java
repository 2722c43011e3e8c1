/*
 * Sends the WiFi account and router requests through VolleyRequest: each method fills a string map
 * from stored preferences, device network data or its arguments, then passes it with the caller's
 * Handler and the DTO class for the reply. One instance is kept in a static field and reused while
 * calls come from the same Activity.
 */
package com.midero.ec.ui.activity.wifi;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.Request;
import com.midero.ec.bean.dto.ProjectNameDto;
import com.midero.ec.bean.dto.RouterOfflineDto;
import com.midero.ec.bean.dto.TokenAuthDto;
import com.midero.ec.bean.dto.WiFiTokenDto;
import com.midero.ec.bean.dto.WifiValideTimeDto;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.utils.NetUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements WifiBusinessInterface with request codes 131 for left time and GET_PROJECT_NAME for the
 * project name. It does not touch MyApplication.auth_http_error.
 */
public class NewWiFiBussinessHelper implements WifiBusinessInterface {
	private static NewWiFiBussinessHelper mainHelper = null;
	private Activity mActivity;
	
	private NewWiFiBussinessHelper(Activity mActivity){
		this.mActivity = mActivity;
	}

	/**
	 * This lazy singleton is not synchronized. It sends with the Activity of the latest call, so a
	 * request belongs to the screen that sends it.
	 */
	public static NewWiFiBussinessHelper getInstance(Activity mActivity){
		// Compares by identity, so a call from another Activity replaces the static instance and
		// drops the old Activity reference, while calls from the same Activity get the same
		// object.
		if(mainHelper == null || mainHelper.mActivity != mActivity) mainHelper = new NewWiFiBussinessHelper(mActivity);
		return mainHelper;
	}
	
	@Override
	public void getUserWiFiLeftTime(Handler businessHandler) {
		Map<String,String> paramsMap = new HashMap<String, String>();
		// The token is read from preferences under "_wifi_token"; with none stored, an empty
		// string is sent.
		paramsMap.put("token",SharePreUtil.getString( mActivity, "_wifi_token",""));
		VolleyRequest.sendRequest(mActivity, businessHandler, 131, 1, paramsMap, WifiValideTimeDto.class);
	}

	@Override
	public void getWiFiToken(Handler businessHandler) {
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("app_id","1");		
		VolleyRequest.sendRequest(mActivity, businessHandler, RequestType.GET_WIFI_LOGIN_TOKEN, Request.Method.POST, paramsMap, WiFiTokenDto.class);
	}

	@Override
	public void wifiTokenAuth(Handler businessHandler, String token) {
		Map<String,String> paramsMap = new HashMap<String, String>();
		// User id and MAC come from preferences with empty-string defaults, while the IP is read
		// from the device on every call.
		paramsMap.put("userid",SharePreUtil.getString(mActivity,"_userid",""));
		paramsMap.put("usermac",SharePreUtil.getString(mActivity,"_mac_mew",""));
		paramsMap.put("userip",NetUtil.getPrivateIP(mActivity));
		paramsMap.put("token",token);
		VolleyRequest.sendRequest(mActivity, businessHandler, RequestType.ROUTER_AUTH, Request.Method.GET, paramsMap, TokenAuthDto.class);		
	}

	@Override
	public void routerWiFiOffline(Handler businessHandler,boolean showDialog) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("userip", NetUtil.getPrivateIP(mActivity));
		// The MAC is looked up on the device rather than read from preferences. Only when
		// StringUtil.isEmpty reports this first lookup empty is the address taken from
		// getLocalMacAddressFromIp, and whatever that returns is sent.
		String usermac = NetUtil.getMobileMacAddr(mActivity);
		if(StringUtil.isEmpty(usermac))
			usermac = NetUtil.getLocalMacAddressFromIp(mActivity);
		params.put("usermac", usermac);
		VolleyRequest.sendRequest(mActivity, businessHandler, RequestType.ROUTER_OFFILE, Request.Method.GET,params, RouterOfflineDto.class);
	}

	@Override
	public void getProjectName(Handler businessHandler, String gwid) {
		Map<String,String> paramsMap = new HashMap<String, String>();
		// The gateway id is passed through unchanged, and the reply is parsed as ProjectNameDto.
		paramsMap.put("gwid",gwid);		
		VolleyRequest.sendRequest(mActivity, businessHandler, RequestType.GET_PROJECT_NAME, Request.Method.GET,paramsMap, ProjectNameDto.class);
	}
	
	

}
