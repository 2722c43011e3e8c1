/*
 * Splash screen that wipes stored preferences after a version change, makes sure an app id exists,
 * then after 2000 ms opens the intro screen on first launch or MainActivity otherwise. onCreate
 * calls checkAPPId: with an id already stored it schedules the launch message at once; otherwise
 * createAppId sends a request whose reply reaches onRespondData through pageBusinessHandler, saves
 * the returned id, and schedules the same message. splahHander turns message 1 into start(), and
 * onDestroy removes it so a destroyed splash never opens the next screen. Back presses are
 * ignored.
 */
package com.midero.ec.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.MyApplication;
import com.midero.ec.bean.dto.AppIdCreateDto;
import com.midero.ec.bean.dto.AppMenuMsg;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.utils.AppIdUtil;
import com.midero.ec.utils.DeveloperModeUtil;
import com.midero.ec.utils.SharePreCommon;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

public class NewWelcomeActivity extends BaseActivity implements RespondDataHandler {
	private AnimationDrawable mAnimDrawable;

	SharedPreferences firstSharePre;
	AppIdUtil appIdUtil ;

	/*** 引导界面加载 */
	@SuppressLint("HandlerLeak")
	private Handler splahHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				start();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void start() {
		Intent intent = new Intent();
		// The intro is shown on the first launch only.
		boolean firstIn = SharePreUtil.getBoolean(this, SharePreUtil.Key.FIRSTIN, true);
		// Cleared right after being read, so every later launch goes straight to MainActivity.
		SharePreUtil.putBoolean(this, SharePreUtil.Key.FIRSTIN, false);
		intent.setClass(NewWelcomeActivity.this, firstIn ? UseIntroduceActivity.class : MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.welcome_alpha_anim_in, R.anim.welcome_alpha_anim_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_welcome);
		SharePreUtil.putBoolean(this.getApplicationContext(), "isUploading", false);
		TextView version = (TextView) findViewById(R.id.version);
		version.setText("版本：V" + VersionUtil.getVersionName(this));

		int versionCode = SharePreCommon.readHistory(this, "_version_code", 0);
		int vCode = VersionUtil.getVersionCode(this);
		// The stored default is 0, so a first install also counts as a change; both preference
		// stores are then wiped.
		if (versionCode != vCode) {
			SharePreUtil.getPreferences(this).edit().clear().commit(); // 清除缓存
			SharePreCommon.clearHistory(this);// 清空连通历史
		}
		// Saved after the clear so the new code survives it and the next launch of the same
		// version wipes nothing.
		SharePreCommon.saveHistory(this, "_version_code", vCode);

		appIdUtil=new AppIdUtil();
		this.checkAPPId();
		firstSharePre = getSharedPreferences("TempSharePre", MODE_PRIVATE);
		//手机断开非交控wifi 设置模拟方式设置为none
		DeveloperModeUtil.setEnabledWifiSet(NewWelcomeActivity.this, false);
		ActivityStackManager.getManager().exitApp(NewWelcomeActivity.this);
		
		
	}

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, NewWelcomeActivity.this);
		}
	};

	/*** 处理请求返回的对象 */
	public void onRespondData(int requestType, Object obj) {

		closeProgressDialog();
		if (obj instanceof AppMenuMsg) {
			AppMenuMsg dataDto = (AppMenuMsg) obj;
			if (dataDto.code == 0) {
				// A non-empty menu list replaces the application-wide menus and sets
				// "_confige_menu"; either way execution falls through to schedule the launch.
				if (dataDto.data != null && dataDto.data.menus.size() > 0) {
					MyApplication.getInstance().menus = dataDto.data.menus;
					SharePreUtil.putBoolean(this,"_confige_menu",true);
				}

			}

		} else if (obj instanceof AppIdCreateDto) {
			AppIdCreateDto dataDto = (AppIdCreateDto) obj;
			if (dataDto.code == 0) {
				// The id is saved only when non-empty, but the launch is scheduled whatever the
				// reply code.
				if (dataDto.data != null && !StringUtil.isEmpty(dataDto.data.appid)) {
					// 保存appID
					SharePreCommon.saveHistory(this, "_appid", dataDto.data.appid);
				}
			}

			this.checkUserIsRouter();
			// Returns so the fall-through below does not schedule the launch message a second
			// time.
			return;
		}
	
		// Reached for the menu reply and any other object type.
		splahHander.sendEmptyMessageDelayed(1, 2000);
	}
	
	
	public void getConfigeMenus() {
		// 从本地文件读取菜单数据
		VolleyRequest.getRespansData(this, RequestType.CONFIGE_MENU, this.pageBusinessHandler,AppMenuMsg.class,"menu_list.txt");
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
	
	 @Override
	 protected void onPause() {
		 super.onPause();
		 MobclickAgent.onPause(this);
		 JPushInterface.onPause(this);
	 }
	
		 protected void onDestroy() {
			if (mAnimDrawable != null) {
				mAnimDrawable.stop();
			}
			splahHander.removeMessages(1);// 页面已销毁，不再启动主页
			super.onDestroy();
		}
		
	private void checkAPPId(){
			if(appIdUtil.checkIsExist(this)){
				checkUserIsRouter();
			}else {
				// The reply to this request leads to checkUserIsRouter in onRespondData, so both
				// paths end in the same delayed launch.
				appIdUtil.createAppId(this, pageBusinessHandler);
			}
	}

	private void checkUserIsRouter(){
			// what = 1 is the only message splahHander acts on; it calls start() after 2000 ms.
			splahHander.sendEmptyMessageDelayed(1, 2000);
	}
}
