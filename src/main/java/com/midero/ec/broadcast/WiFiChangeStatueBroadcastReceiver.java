/*
 * Maps three WifiManager broadcasts onto codes for a single listener. Broadcasts are ignored when
 * there is no listener, no action or another action. The owner decides which of these actions the
 * receiver is registered for.
 */
package com.midero.ec.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi状态广播：信号变化通知1，网络状态变化通知2，WiFi断开或关闭通知3
 */
public class WiFiChangeStatueBroadcastReceiver extends BroadcastReceiver {
	private OnWiFiStateChangeListener listener;

	public WiFiChangeStatueBroadcastReceiver(OnWiFiStateChangeListener listener) {
		this.listener = listener;
	}

	public interface OnWiFiStateChangeListener {
		/** action：1信号强度变化，2网络状态变化，3 WiFi断开或关闭 */
		void onWiFiStateChange(int action);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (listener == null || action == null) {
			return;
		}
		// Every signal-strength change reports 1, with no check of the new level.
		if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
			listener.onWiFiStateChange(1);
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Only a NetworkInfo whose state is DISCONNECTED reports 3. Any other state, or
			// missing info, reports 2.
			listener.onWiFiStateChange(info != null && info.getState() == NetworkInfo.State.DISCONNECTED ? 3 : 2);
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// Only DISABLED is reported. Enabling, enabled, disabling and a missing extra (read as
			// UNKNOWN) produce nothing.
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if (state == WifiManager.WIFI_STATE_DISABLED) {
				listener.onWiFiStateChange(3);
			}
		}
	}
}
