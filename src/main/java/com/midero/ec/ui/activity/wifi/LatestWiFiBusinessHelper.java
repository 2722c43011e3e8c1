package com.midero.ec.ui.activity.wifi;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.Request;
import com.midero.ec.MyApplication;
import com.midero.ec.bean.dto.NewProjectNameDto;
import com.midero.ec.bean.dto.RouterOfflineDto;
import com.midero.ec.bean.dto.TokenAuthDto;
import com.midero.ec.bean.dto.WiFiTokenDto;
import com.midero.ec.bean.dto.WifiValideTimeDto;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.utils.NetUtil;
import com.midero.ec.utils.SharePreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements WifiBusinessInterface. Compared with NewWiFiBussinessHelper, it uses request code 133
 * for left time and GET_PROJECT_NAME_NEW for the project name, sets MyApplication.auth_http_error
 * before auth, and reads the MAC address from preferences when going offline.
 */
public class LatestWiFiBusinessHelper implements WifiBusinessInterface{
	private static LatestWiFiBusinessHelper mainHelper = null;
	private Activity mActivity;
	
	private LatestWiFiBusinessHelper(Activity mActivity){
		this.mActivity = mActivity;
	}

	/**
	 * This lazy singleton is not synchronized. It sends with the Activity of the latest call, so a
	 * request belongs to the screen that sends it.
	 */
	public static LatestWiFiBusinessHelper getInstance(Activity mActivity){
		if(mainHelper == null || mainHelper.mActivity != mActivity) mainHelper = new LatestWiFiBusinessHelper(mActivity);
		return mainHelper;
	}

	/** Called at the main screen's onDestroy, so that the helper keeps no finished Activity. */
	public static void release(){
		mainHelper = null;
	}
	
	@Override
	public void getUserWiFiLeftTime(Handler businessHandler) {
		Map<String,String> paramsMap = new HashMap<String, String>();
		// If no token is stored, an empty string is sent.
		paramsMap.put("token",SharePreUtil.getString( mActivity, "_wifi_token",""));
		VolleyRequest.sendRequest(mActivity, businessHandler, 133, 1, paramsMap, WifiValideTimeDto.class);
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
		paramsMap.put("userid", SharePreUtil.getString(mActivity,"_userid",""));
		paramsMap.put("usermac",SharePreUtil.getString(mActivity,"_mac_mew",""));
		paramsMap.put("userip",NetUtil.getPrivateIP(mActivity));
		paramsMap.put("token",token);
		
		// The flag is set before the request goes out, so it is already in place when any response
		// or error comes back.
		MyApplication.auth_http_error = true;
		VolleyRequest.sendRequest(mActivity, businessHandler, RequestType.ROUTER_AUTH, Request.Method.GET, paramsMap, TokenAuthDto.class);
	}

	
	@Override
	public void routerWiFiOffline(Handler businessHandler, boolean showDialog) {
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userip",NetUtil.getPrivateIP(mActivity));
		// The MAC address is the stored preference value, not one queried from the device.
		paramsMap.put("usermac",SharePreUtil.getString(mActivity,"_mac_mew",""));	
		VolleyRequest.sendRequest(mActivity, businessHandler, RequestType.ROUTER_OFFILE, Request.Method.GET,paramsMap, RouterOfflineDto.class);
	}

	@Override
	public void getProjectName(Handler businessHandler, String gwid) {
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("gwid",gwid);		
		VolleyRequest.sendRequest(mActivity, businessHandler, RequestType.GET_PROJECT_NAME_NEW, Request.Method.GET,paramsMap, NewProjectNameDto.class);
	}

}
