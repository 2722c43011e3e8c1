/*
 * Splash screen that shows the app version, then after three seconds opens MainActivity with a
 * fade and finishes. A delayed handler message drives the switch, and onDestroy cancels it.
 */
package com.midero.ec.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {
	SharedPreferences firstSharePre;
	private AnimationDrawable mAnimDrawable;
	@SuppressLint("HandlerLeak")
	private Handler splahHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				start();
				break;
			}
		}
	};

	private void start() {
		startActivity(new Intent().setClass(this, MainActivity.class));
		finish();
		// Must come after startActivity and finish so the fade animations replace the default
		// transition.
		overridePendingTransition(R.anim.welcome_alpha_anim_in, R.anim.welcome_alpha_anim_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_welcome);
		TextView version = (TextView) findViewById(R.id.version);
		version.setText("版本：V" + VersionUtil.getVersionName(this));
		// 3 * 1000 ms, so the main screen opens three seconds after creation.
		splahHander.sendEmptyMessageDelayed(1, 3 * 1000);
		firstSharePre = getSharedPreferences("TempSharePre", Context.MODE_PRIVATE);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(this);
		ActivityStackManager.getManager().addActivity(this);
	}

	/**
	 * Left empty so the back key cannot dismiss the splash before it moves on.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mAnimDrawable != null) {
			mAnimDrawable.stop();
		}
		splahHander.removeMessages(1);// 页面已销毁，不再启动主页
		super.onDestroy();
	}

}
