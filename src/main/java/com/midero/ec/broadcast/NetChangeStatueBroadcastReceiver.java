/*
 * Acts only on CONNECTIVITY_ACTION with a listener set. It reads the connection state of the WiFi
 * and mobile network types: connected WiFi produces no callback, otherwise the listener gets 1 if
 * mobile data is connected and 2 if not. The owner must register the receiver for that action.
 */
package com.midero.ec.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化广播（CONNECTIVITY_ACTION）：WiFi断开而手机数据连着时通知1，没有任何网络时通知2
 */
public class NetChangeStatueBroadcastReceiver extends BroadcastReceiver {
	private OnNetChangeListener listener;

	public NetChangeStatueBroadcastReceiver(OnNetChangeListener listener) {
		this.listener = listener;
	}

	public interface OnNetChangeListener {
		/** state：1 WiFi已断开、已切换成手机网络；2 无任何网络 */
		void onNetChange(int state);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || listener == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected WiFi returns quietly, so listeners are never told when WiFi comes back.
		if (isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI))) {
			return;
		}
		listener.onNetChange(isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) ? 1 : 2);
	}

	/**
	 * A null NetworkInfo, as for a network type the device lacks, counts as not connected.
	 */
	private static boolean isConnected(NetworkInfo info) {
		return info != null && info.isConnected();
	}
}
