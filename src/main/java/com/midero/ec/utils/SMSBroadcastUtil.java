/*
 * Fills an activity's verification code field from incoming SMS. broadcastBound registers an
 * SMSBroadcastReceiver on the activity, and its listener writes each received message into the
 * EditText. onDestroy unregisters it. Each broadcastBound call replaces mReceiver, so onDestroy
 * only unregisters the latest receiver.
 */
package com.midero.ec.utils;

import android.app.Activity;
import android.content.IntentFilter;
import android.widget.EditText;

import com.midero.ec.broadcast.SMSBroadcastReceiver;

/**
 * 监听短信，把收到的验证码填入输入框
 */
public class SMSBroadcastUtil {
	private Activity mActivity;
	private EditText mCodeEdit;
	private SMSBroadcastReceiver mReceiver;

	public SMSBroadcastUtil(Activity activity, EditText codeEdit) {
		mActivity = activity;
		mCodeEdit = codeEdit;
	}

	/** 注册短信广播，收到验证码后填入输入框 */
	public void broadcastBound() {
		mReceiver = new SMSBroadcastReceiver();
		mReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
			@Override
			public void onReceived(String message) {
				mCodeEdit.setText(message);
				// The cursor goes after the last character, so typing continues at the end.
				mCodeEdit.setSelection(message.length());
			}
		});
		IntentFilter filter = new IntentFilter(SMSBroadcastReceiver.SMS_RECEIVED_ACTION);
		// One below SYSTEM_HIGH_PRIORITY, so this receiver gets the ordered SMS broadcast ahead of
		// receivers with normal priority.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		mActivity.registerReceiver(mReceiver, filter);
	}

	/** 注销短信广播 */
	public void onDestroy() {
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			// Clearing the field turns a second onDestroy into a no-op.
			mReceiver = null;
		}
	}
}
