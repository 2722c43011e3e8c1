/*
 * Drives the WiFi status visuals: a rotating image plus a frame animation while connecting, and a
 * signal-strength icon afterwards. The constructor caches the WifiManager.
 * stopWifiLinkingAnimation stops the frame animation and calls setSignal, which reads the current
 * RSSI, maps it onto 0–100 with calculateSignalLevel, and lets setSignalShow pick one of five
 * icons.
 */
package com.midero.ec.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.taltevik.freewifi.R;

public class MainActivityUiHelper {
	/** 所在页面上下文 **/
	private Activity mActivity;
	public WifiManager wifiManager;
	public MainActivityUiHelper(Activity mActivity) {
		this.mActivity = mActivity;
		wifiManager = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
	}

	public void startWifiLinkingAnimation(ImageView rotateImg,ImageView wifiSignView) {
		// Any exception from loading or casting is printed and swallowed, so a failure midway
		// leaves the views as far as they got.
		try {
			rotateImg.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.common_main_status_change_anim);
			rotateImg.startAnimation(animation);

			wifiSignView.setImageResource(R.drawable.wifi_signal_anim_list);
			AnimationDrawable animationDrawable = (AnimationDrawable)wifiSignView.getDrawable();
			if (animationDrawable != null) {
				// AnimationDrawable.start does nothing while already running, so stopping first
				// makes it restart from the first frame.
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				animationDrawable.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stopWifiLinkingAnimation(ImageView rotateImg, ImageView wifiSignView) {
		rotateImg.clearAnimation();

		// The signal icon is refreshed only while the animation list is still the image; otherwise
		// the call just clears the rotation.
		if(wifiSignView.getDrawable() instanceof AnimationDrawable){
			AnimationDrawable animationDrawable = (AnimationDrawable)wifiSignView.getDrawable();
			if (animationDrawable != null) {
				animationDrawable.stop();
				setSignal(wifiSignView);
			}
			wifiSignView.clearAnimation();
		}
	}

	public void setSignal(ImageView signalView) {

		WifiInfo wf = null;
		try {
			wf = wifiManager.getConnectionInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (wf != null) {
			// An RSSI of exactly 0 is treated as no signal and shows the off icon.
			if (wf.getRssi() != 0) {
				int strength = calculateSignalLevel(wf.getRssi(), 100);
				setSignalShow(signalView, strength);
			} else {
				setSignalShow(signalView, 0);
			}
		}

	}

	/**
	 * 将信号强度换算为0~100
	 * 
	 * @param rssi
	 *            信号接收强度
	 * @param numLevels
	 * @return
	 */ 
	private int calculateSignalLevel(int rssi, int numLevels) {

		int MIN_RSSI = -100;// 发送信号接收强度
		int MAX_RSSI = -55;// 发送信号接收强度

		// Linear map of -100..-55 dBm onto 0..100, clamped at both ends. Example: -70 gives (30 *
		// 100) / 45 = 66.67, truncated to 66.
		if (rssi <= MIN_RSSI) {
			return 0;
		}
		if (rssi >= MAX_RSSI) {
			return 100;
		} else {
			float inputRange = (MAX_RSSI - MIN_RSSI);
			float outputRange = 100;

			if (inputRange != 0) {
				return (int) ((float) (rssi - MIN_RSSI) * outputRange / inputRange);
			}

		}
		return 0;

	}

	/**
	 * 设置信号显示
	 * 
	 * @param signalView
	 */
	private void setSignalShow(ImageView signalView, int strength) {

		// 根据不同的信号强度显示不同的图标
		if (strength >= 10 && strength < 30) {
			signalView.setImageResource(R.drawable.wifi_on_icon_01);
		} else if (strength >= 30 && strength < 60) {
			signalView.setImageResource(R.drawable.wifi_on_icon_02);
		} else if (strength >= 60 && strength < 90) {
			signalView.setImageResource(R.drawable.wifi_on_icon_03);
		} else if (strength >= 90) {
			signalView.setImageResource(R.drawable.wifi_on_icon_04);
		
		} else {
			signalView.setImageResource(R.drawable.wifi_off_icon);
		}

	}
}
