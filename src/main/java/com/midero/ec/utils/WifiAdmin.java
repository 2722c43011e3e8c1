/*
 * Controls WiFi through the system WifiManager and ConnectivityManager, both taken from the
 * application context. It switches WiFi on or off, reports whether WiFi is on and connected, and
 * builds a WifiConfiguration for an open or a WPA-PSK network. addNetwork then registers that
 * configuration and connects to it.
 */
package com.midero.ec.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * WiFi开关、连接管理
 */
public class WifiAdmin {
	private WifiManager mWifiManager;
	private ConnectivityManager mConnectivityManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void openWifi() {
		// The state is checked first, so setWifiEnabled is only called when it would change
		// something.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	/** WiFi已打开并已连接 */
	public boolean isWIFIOK() {
		NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// WiFi can be enabled but not yet connected, so both checks are needed.
		return mWifiManager.isWifiEnabled() && info != null && info.isConnected();
	}

	/** 生成WiFi配置，type为1时是不加密的开放网络，其他为WPA加密 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a text SSID and key inside double quotes. Without quotes they
		// are read as hex.
		config.SSID = "\"" + ssid + "\"";
		// 1 means an open network, and the password is then ignored. Any other value means
		// WPA-PSK.
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/** 添加网络并连接，成功返回true */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// -1 means the network could not be added. enableNetwork with true disables the other
		// networks and attempts this one. reconnect runs only if enabling succeeded, and all three
		// steps must succeed for true.
		return netId != -1 && mWifiManager.enableNetwork(netId, true) && mWifiManager.reconnect();
	}
}
