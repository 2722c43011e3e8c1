/*
 * Creates and checks a device app id through network requests whose results come back to the
 * caller's Handler under request codes 185 and 186. createAppId builds the id from the device id,
 * the MAC address, the current day and a fixed suffix, then sends all three values. validAppId and
 * checkIsExist both read the id stored in shared preferences under "_appid".
 */
package com.midero.ec.utils;

import android.content.Context;
import android.os.Handler;

import com.midero.ec.bean.dto.AppIdCreateDto;
import com.midero.ec.bean.dto.ResultDto;
import com.midero.ec.net.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class AppIdUtil {

	public AppIdUtil() {
	}
	/**
	 * 
	* description : 创建appid
	* param context
	* param ui_Handler 返回 185
	 */
	public void createAppId(Context context, Handler ui_Handler) {
		String gwid = NetUtil.getAndroidId(context);
		String mac = NetUtil.getMobileMacAddr(context);
		String dateNow = FormatUtil.getCurrentTime("yyyy-MM-dd");
		// The date part is in yyyy-MM-dd form, so the input string for the same device differs
		// from one day to the next.
		String contentString = gwid + mac + dateNow + "caibudao";
		// The appid is whatever MD5Util.appDecryptMobile returns for the combined string; the raw
		// parts are sent next to it.
		String appid = MD5Util.appDecryptMobile(contentString);

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("gwid", gwid);
		paramsMap.put("mac", mac);
		paramsMap.put("appid", appid);
		VolleyRequest.sendRequest(context, ui_Handler, 185, 1, paramsMap, AppIdCreateDto.class);
	}
	
	/**
	 * 
	* description : 验证appid是否可用
	* param context
	* param ui_Handler 返回 186
	 */
	public void validAppId(Context context, Handler ui_Handler) {
		String appid = SharePreCommon.readHistory(context, "_appid");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appid", appid);
		VolleyRequest.sendRequest(context, ui_Handler, 186, 1, paramsMap, ResultDto.class);
	}
	
	/**
	 * Returns true only when StringUtil.isEmpty rejects the stored "_appid" value, so a missing or
	 * empty id gives false.
	 */
	public boolean checkIsExist(Context context){
		boolean isExist = false;
		String appid = SharePreCommon.readHistory(context, "_appid");
		if(StringUtil.isEmpty(appid)){
			isExist = false;
		}else {
			isExist = true;
		}
		return isExist;
	}

}
