/*
 * Settings screen with option rows whose visibility depends on login state, an online parameter
 * and a developer-mode flag, plus actions for clearing the cache, checking the version, logging
 * out and opening other screens. Server calls go through VolleyRequest or the WiFi business helper
 * with wifiBussinessHandler, which closes the progress dialog and routes each reply to
 * onRespondData. Cache clearing runs on a worker thread and reports back through act_handler, so
 * the label is changed on the thread that built the views. A version reply naming a newer version
 * opens an UpdateDialog whose buttons come back to onClick, where confirming starts
 * UpdateVersionService.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.MyApplication;
import com.midero.ec.bean.dto.UpdateVersionDto;
import com.midero.ec.db.MessageLogDatabaseDao;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.service.UpdateVersionService;
import com.midero.ec.ui.activity.wifi.LatestWiFiBusinessHelper;
import com.midero.ec.ui.activity.wifi.WifiBusinessInterface;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.activitys.DeveloperModeActivity;
import com.midero.ec.ui.activitys.SwitchMacActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.ui.dialog.MyDialog;
import com.midero.ec.utils.DeveloperModeUtil;
import com.midero.ec.utils.FileUtil;
import com.midero.ec.utils.Logger;
import com.midero.ec.utils.SharePreCommon;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.midero.ec.utils.VersionUtil;
import com.briteno.lib.dialog.UpdateDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class UserSetActivity extends BaseActivity implements MyDialog.MyDialogOnClicklistener,RespondDataHandler {
	private TextView tx_update_password,tx_about_us, tx_login_out,wifi_set, tx_swtich_mac, wifi_log, change_version,update_version_tx;
	/**
	 * Holds the cache size text; clearCache compares it with "0.00M", the same text act_handler
	 * sets after clearing, so this text format decides whether a clear is offered.
	 */
	private TextView tx_cache_value;
	private RelativeLayout ly_clear_cache;
	View set_line;
	LinearLayout exit_lay;
	/**
	 * Confirmation dialog for cache clearing, created on first use and reused; its buttons call
	 * sureBtOnClick and cancelBtClick.
	 */
	private MyDialog dialog;
	private View clear_line, change_version_line;

	/**
	 * Shared by the router-offline and version-check requests, so both replies reach onRespondData
	 * through requestRespondData.
	 */
	@SuppressLint("HandlerLeak")
	private Handler wifiBussinessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, UserSetActivity.this);
		}
	};

	/**
	 * 处理清除缓存完成
	 */
	Handler act_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is acted on; the clearing thread sends it after the deletes, and this
			// sets the label to the text clearCache treats as empty.
			if (msg.what == 0) {
				closeProgressDialog();
				tx_cache_value.setText("0.00M");
				DialogUtil.showToast(UserSetActivity.this, "清除缓存成功！", Toast.LENGTH_SHORT);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_app_set);
		initPageViews();
		ActivityStackManager.getManager().addActivity(this);
	}

	private void initPageViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("设置");

		// 清除缓存
		ly_clear_cache = (RelativeLayout) findViewById(R.id.ly_clear_caches);
		ly_clear_cache.setOnClickListener(this);
		// In this layout the cache size text uses the tx_my_integral_value id, and it shows
		// whatever FileUtil.getCacheSize returns, turned into a string.
		tx_cache_value = (TextView) findViewById(R.id.tx_my_integral_value);
		tx_cache_value.setText(FileUtil.getCacheSize() + "");
		
		//更新版本
		update_version_tx=(TextView)findViewById(R.id.update_version_tx);
		update_version_tx.setOnClickListener(this);
		
		// 修改密码
		tx_update_password = (TextView) findViewById(R.id.tx_update_password);
		tx_update_password.setOnClickListener(this);
		// 关于我们
		tx_about_us = (TextView) findViewById(R.id.tx_about_us);
		tx_about_us.setOnClickListener(this);
		tx_login_out = (TextView) findViewById(R.id.tx_login_out);
		tx_login_out.setOnClickListener(this);
		// wifi设置选项
		wifi_set = (TextView) findViewById(R.id.wifi_set);
		wifi_set.setOnClickListener(this);
		tx_swtich_mac = (TextView) findViewById(R.id.tx_swtich_mac);
		tx_swtich_mac.setOnClickListener(this);
		wifi_log = (TextView) findViewById(R.id.wifi_log);
		wifi_log.setOnClickListener(this);
		set_line = findViewById(R.id.set_line);
		exit_lay=(LinearLayout)findViewById(R.id.exit_lay);
		change_version = (TextView) findViewById(R.id.change_version);
		change_version.setOnClickListener(this);
		change_version_line = findViewById(R.id.change_version_line);
		clear_line= findViewById(R.id.clear_line);
		// The version-switch row and both of its divider lines are shown or hidden together.
		if (isShowRouterVersionSwitch(this)) {//在线参数控制是否显示
			change_version.setVisibility(View.VISIBLE);
			change_version_line.setVisibility(View.VISIBLE);
			clear_line.setVisibility(View.VISIBLE);
		} else {
			clear_line.setVisibility(View.GONE);
			change_version.setVisibility(View.GONE);
			change_version_line.setVisibility(View.GONE);
		}
		
		// The WiFi settings row and its line follow the flag from DeveloperModeUtil; the local
		// wifi_set refers to the same view as the field of that name.
		View wifi_set_line=findViewById(R.id.wifi_set_line);
		TextView wifi_set = (TextView) findViewById(R.id.wifi_set);
		if (DeveloperModeUtil.getEnabledWifiSer(this)) {//是否开启wifi设置中心
			wifi_set_line.setVisibility(View.VISIBLE);
			wifi_set.setVisibility(View.VISIBLE);
		} else {
			wifi_set_line.setVisibility(View.GONE);
			wifi_set.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 检查是否需要显示版本切换
	 * 
	 * @return
	 */
	public static boolean isShowRouterVersionSwitch(Context mContext) {
		boolean isShowSwitch = false;
		// 获取友盟在线参数
		MobclickAgent.updateOnlineConfig(mContext);
		String isShow = MobclickAgent.getConfigParams(mContext, "routerVersionSwitch");
		Logger.e("是否强制更新", isShow);
		// Returns true only for the exact string "true"; a null, empty or differently written
		// value such as "TRUE" gives false.
		if (!StringUtil.isEmpty(isShow) && "true".equals(isShow)) {
			isShowSwitch = true;
		}
		return isShowSwitch;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// When logged in, the password row and its line are shown and the button reads as logout;
		// when logged out, they are hidden and the button reads as login, and onClick sends both
		// cases through wifiOffline.
		if (SharePreUtil.getBoolean(UserSetActivity.this, "isLogin", false)) {
			set_line.setVisibility(View.VISIBLE);
			tx_update_password.setVisibility(View.VISIBLE);
			tx_login_out.setText("退出当前账号");
		} else {
			set_line.setVisibility(View.GONE);
			tx_update_password.setVisibility(View.GONE);
			tx_login_out.setText("立即登录");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		switch (_id) {
		case R.id.tx_update_password:// 修改密码
			SysCommonUtil.isNeedLogin(UserSetActivity.this, AccountSafeActivity.class);// 登陆后才进行修改密码操作
			break;
		case R.id.update_version_tx:// 检查版本更新
			checkVersion();
			break;
		case R.id.wifi_set:
			startActivity(WifiSetActivity.class);
			break;
		case R.id.tx_about_us:
			startActivity(new Intent(UserSetActivity.this, AboutActivity.class));
			break;
		case R.id.tx_swtich_mac:
			startActivity(new Intent(UserSetActivity.this, SwitchMacActivity.class));
			break;
		case R.id.wifi_log:
			startActivity(WiFiLogsActivity.class);
			break;
		case R.id.change_version:
			startActivity(DeveloperModeActivity.class);
			break;
		case R.id.ly_clear_caches://清除缓存
			clearCache();
			break;
		case R.id.tx_login_out:
			wifiOffline();
			break;
		// These two ids belong to the UpdateDialog, which gets this activity as its listener; they
		// can only be clicked after updateVersion(UpdateVersionDto) has created updateDialog.
		case R.id.btn_confirm_ok://确定更新
			updateDialog.dismiss();
			updateVersion();
			break;
		case R.id.btn_cancel://不更新
			updateDialog.dismiss();
			break;
		default:
			break;
		}
		// Every click, handled above or not, is also passed to BaseActivity.onClick.
		super.onClick(v);
	}

	public void wifiOffline() {
		// An empty stored "_mac_mew" value skips the router call and logs out at once;
		// sureBtOnClick clears this value, so after a cache clear a logout goes straight to
		// loginOut.
		String currentBssid = SharePreUtil.getString(this, "_mac_mew", "");
		if (StringUtil.isEmpty(currentBssid)) {
			loginOut();
		} else {
			showProgressDialog("正在退出...");
			WifiBusinessInterface wifiInterface = LatestWiFiBusinessHelper.getInstance(this);
			// The result comes back through wifiBussinessHandler, and onRespondData logs out for
			// any result of it.
			wifiInterface.routerWiFiOffline(wifiBussinessHandler, true);
		}
	}

	private void loginOut() {
		// When logged in, this clears the stored SSID history, the isLogin flag and the cookie,
		// deletes all message log rows and empties MyApplication.holderId, and only then
		// broadcasts "loginOut_Broadcast", so receivers see the cleared state. When logged out,
		// the same button opens LoginActivity instead. Both paths close this screen.
		if (SharePreUtil.getBoolean(UserSetActivity.this, "isLogin", false)) {
			SharePreCommon.saveHistory(this, "_ssid", "");
			SharePreUtil.putBoolean(UserSetActivity.this, "isLogin", false);
			SharePreUtil.putString(UserSetActivity.this, "_cookie", "");
			MessageLogDatabaseDao.getInstance(UserSetActivity.this).deleteAll();
			MyApplication.holderId="";
			sendBroadcast(new Intent("loginOut_Broadcast"));
			finish();
		}else{
			startActivity(LoginActivity.class);
			finish();
		}
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		if ("0.00M".equals(tx_cache_value.getText().toString().trim())) {
			DialogUtil.showToast(UserSetActivity.this, "当前没有缓存！", Toast.LENGTH_SHORT);
		} else {
			// Created once with this activity as its button listener and shown again on later
			// clicks.
			if (dialog == null) {
				dialog = new MyDialog(UserSetActivity.this, "温馨提示", "您是否要清楚缓存？", true);
				dialog.setOnDialogClickListener(UserSetActivity.this);
			}
			dialog.show();
		}
	}

	@Override
	public void sureBtOnClick() {// 开始清除缓存
		showProgressDialog("正在清除缓存。。。");
		// The root cache and image cache directories are deleted on a new thread, skipping either
		// one that is null, and "_mac_mew" is cleared too; completion is signalled by sending what
		// 0 to act_handler, which updates the views on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = FileUtil.getRootCacheDir();
					File imgCachePath = FileUtil.getImgCacheDir(UserSetActivity.this);
					if (file != null) {
						FileUtil.deleteFile(file);
					}
					if (imgCachePath != null) {
						FileUtil.deleteFile(imgCachePath);
					}
					SharePreUtil.putString(UserSetActivity.this, "_mac_mew", "");
					act_handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
		// The dialog is hidden right away without waiting for the thread; the progress dialog
		// stays until act_handler closes it.
		dialog.hide();
	}

	@Override
	public void cancelBtClick() {
		dialog.hide();
	}

	public void checkSystemUpdate() {
		showProgressDialog("正在检查更新，请稍候...");
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 是否只是WiFi下才进行更新
		UmengUpdateAgent.forceUpdate(UserSetActivity.this);
		// The callback first closes the progress dialog, then maps status 0 to the update dialog
		// and statuses 1 to 3 to toasts; any other status leaves nothing on screen.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				closeProgressDialog();
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(UserSetActivity.this, updateInfo);
					break;
				case 1: // has no update
					DialogUtil.showToastMsg(UserSetActivity.this, "当前版本已是最新版本", Toast.LENGTH_LONG);
					break;
				case 2: // none wifi
					DialogUtil.showToastMsg(UserSetActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_LONG);
					break;
				case 3: // time out
					DialogUtil.showToastMsg(UserSetActivity.this, "请求超时，请稍候重试", Toast.LENGTH_LONG);
					break;
				default:
					break;
				}
			}
		});
	}

	
	/**
	 * 接收服务器的响应信息
	 * 
	 * @param requestType
	 * @param obj
	 */
	@Override
	public void onRespondData(int requestType,Object obj) {
		// Both requests share one handler, so the response type tells them apart. Any reply to the
		// router offline request is handled as a logout; a failed version check is not.
		if(obj instanceof UpdateVersionDto){
			UpdateVersionDto dataDto=(UpdateVersionDto)obj;
			updateVersion(dataDto);
		}else if(requestType!=RequestType.CHECK_VERSION){
			loginOut();
		}
	}
	
	private void checkVersion() {
		showProgressDialog("正在检查更新，请稍候...");
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The stored user id is sent only when logged in, otherwise userid is an empty string;
		// clienttype is always ANDROID.
		if (SharePreUtil.getBoolean(this, "isLogin", false)) {
			paramsMap.put("userid", SharePreUtil.getString(this, "_userid", ""));
		} else {
			paramsMap.put("userid", "");
		}
		paramsMap.put("clienttype", "ANDROID");
		// The reply is parsed as UpdateVersionDto and arrives on wifiBussinessHandler, where
		// onRespondData passes it to updateVersion(UpdateVersionDto).
		VolleyRequest.sendRequest(this, wifiBussinessHandler, RequestType.CHECK_VERSION, Request.Method.POST, paramsMap, UpdateVersionDto.class);
	}
	
	UpdateDialog updateDialog;
	/**
	 * Stays empty until a version reply reports a newer version.
	 */
	String updateUrl="";
	/**
	 * Set once a download service has been started and never reset here, so later confirmations in
	 * this activity instance start no second download.
	 */
	boolean flag;
	private void updateVersion() {
		// Needs a non-empty URL from a version reply and no earlier start; the URL goes to
		// UpdateVersionService as the "url" extra.
		if(!StringUtil.isEmpty(updateUrl)&&!flag){
			Intent intent = new Intent(this, UpdateVersionService.class);
			intent.putExtra("url", updateUrl);
			DialogUtil.showToast(this, "正在下载中...");
			startService(intent);
			flag=true;
		}
	}
	
	private void updateVersion(UpdateVersionDto dataDto){
		try{
			// Only a reply code of 0 is acted on; any other code shows nothing.
			if (dataDto.code == 0) {
				int versionCode = VersionUtil.getVersionCode(this);
				// Compares the installed version code with the server's: an installed 12 against a
				// server 13 opens the update dialog, while 13 against 13 or 12 shows the
				// latest-version toast.
				if (versionCode < dataDto.data.versionCode) {// 有更新
					updateDialog = new UpdateDialog(this, "版本更新", dataDto.data.description, "立即更新", "以后在说", 1, this, this);
					updateDialog.show();
					updateUrl = dataDto.data.url;
					// An updateStatus of 1 hides the cancel button, so the only path left in
					// onClick is confirm.
					if (dataDto.data.updateStatus == 1) {// 强制更新
						updateDialog.setBtnCancelIsShow(View.GONE);
					} else {// 非强制更新
						updateDialog.setBtnCancelIsShow(View.VISIBLE);
					}
				} else if (versionCode >= dataDto.data.versionCode) {
					DialogUtil.showToastMsg(this, "当前已是最新版本", Toast.LENGTH_LONG);
				}
			}
		}catch(Exception e){
			// Any exception while reading the reply, such as missing data, is printed, and no
			// dialog or toast appears.
			e.printStackTrace();
		}
	}

}
