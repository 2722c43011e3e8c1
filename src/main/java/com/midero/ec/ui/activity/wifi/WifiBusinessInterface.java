/*
 * Common contract of the two WiFi helpers; in both, each of the five methods sends one request and
 * hands the caller's Handler over with it.
 */
package com.midero.ec.ui.activity.wifi;

import android.os.Handler;

/**
 * 新老WIFI业务接口
 *
 */
public interface WifiBusinessInterface {
	public void getUserWiFiLeftTime(Handler businessHandler);
	public void getWiFiToken(Handler businessHandler);
	public void wifiTokenAuth(Handler businessHandler,String token);
	public void routerWiFiOffline(Handler businessHandler,boolean showDialog);
	public void getProjectName(Handler businessHandler,String gwid);
}
