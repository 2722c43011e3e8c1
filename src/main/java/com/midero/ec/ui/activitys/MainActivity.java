/*
 * Builds the main tabbed screen, starts an app update check, then fetches two message lists one
 * after the other and stores them locally to decide whether tab 2 shows an unread marker. onCreate
 * sends the first request with statue 1. Replies come back on pageBusinessHandler, which routes
 * them through requestRespondData to onRespondData. The first successful page is saved with statue
 * 1, then statue becomes 2 and the second request goes out; after the second reply, the database
 * unread count sets the marker. Leaving takes two back presses within 2000 ms, and onDestroy
 * cancels requests and releases the static menu and WiFi helpers.
 */
package com.midero.ec.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.MessageListDto;
import com.midero.ec.db.MessageLogDatabaseDao;
import com.midero.ec.net.RequestManager;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activity.wifi.LatestWiFiBusinessHelper;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.DeveloperModeUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.UpdateAppManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements RespondDataHandler {

	TabMenuManager tabMenuManager;
	public long mExitTime;// 返回键时长
	/**
	 * Drives the two-step message fetch and is also passed as the second argument of
	 * saveMessageLogList; it only moves from 1 to 2, never back.
	 */
	int statue = 1; // 1:未读，2：已读

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		loadTabMenu();
		checkUpdate();
		this.getMessageList(1);
		ActivityStackManager.getManager().addActivity(MainActivity.this);
	}

	/**
	 * 加载菜单兰
	 */
	private void loadTabMenu() {
		tabMenuManager = DefaultTabMenuManager.getMenuManagerInstance(this);
	}

	/**
	 * 检测更新
	 */
	private void checkUpdate() {
		UpdateAppManager updateManager = new UpdateAppManager(this);
		// A forced update takes precedence; only when none is required does the normal update path
		// run.
		if (UpdateAppManager.checkIsForceUpdate(this)) {
			updateManager.forceUpdate();
		} else {
			updateManager.update();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the "_msg_back" flag set and tab 2 current, the press is broadcast to the
			// message fragment instead of counting toward exit; flag stays true, so the key is
			// consumed.
			if (SharePreUtil.getBoolean(this, "_msg_back", false) && TabMenuManager.getCurrentTab() == 2) {// 如果是有消息记录页面跳转过来的
				Intent intent = new Intent("msg_fragment_brodcast");
				sendBroadcast(intent);

			} else {
				long currTime = System.currentTimeMillis();
				// mExitTime starts at 0, so the first press always shows the toast. Example: a
				// press at t=10000 stores the time; a press at 11500 (1500 ms later) exits; a
				// press at 12500 would restart the window instead.
				if (currTime - mExitTime > 2000L) {
					DialogUtil.showToast(this, "再按一次退出程序", Toast.LENGTH_LONG);
					mExitTime = currTime;
				} else {
					//退出应用清空设置mac
					DeveloperModeUtil.setEnabledWifiSet(this, false);
					ActivityStackManager.getManager().exitApp(MainActivity.this);
					this.finish();
					// Returning false after finishing reports the key as not handled.
					flag = false;
				}
			}
		} else {
			// Every key other than back gets the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	@Override
	protected void onDestroy() {

		// Pending requests are cancelled before the static helpers are released.
		RequestManager.getInstance(MainActivity.this).cancelAllRequest(MainActivity.this);
		ActivityStackManager.getManager().exitApp(MainActivity.this);
		// 静态的菜单与WiFi业务对象不再持有已销毁的页面
		DefaultTabMenuManager.release(this);
		LatestWiFiBusinessHelper.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	protected void onStop() {
		super.onStop();
		
	}

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			requestRespondData(msg, MainActivity.this);
		}
	};

	/**
	 * statue 1 sends GET_MESSAGE_BY_USER and anything else sends GET_SYS_MESSAGE. Both ask for
	 * page 1 with 30 items.
	 */
	private void getMessageList(int statue) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pagenum", "1");
		paramsMap.put("pagesize", "30");
		if (statue == 1) {
			VolleyRequest.sendRequest(this, this.pageBusinessHandler, RequestType.GET_MESSAGE_BY_USER, Request.Method.POST, paramsMap, MessageListDto.class);
		} else {
			VolleyRequest.sendRequest(this, this.pageBusinessHandler, RequestType.GET_SYS_MESSAGE, Request.Method.POST, paramsMap,
					MessageListDto.class);
		}
	}

	@Override
	public void onRespondData(int requestType, Object obj) {
		if (obj instanceof MessageListDto) {
			MessageListDto dataDto = (MessageListDto) obj;
			// A non-zero code skips saving and the follow-up request, but the statue == 2 check
			// below still runs, so a failed second reply still refreshes the marker.
			if (dataDto.code == 0) {
				if (dataDto.data != null && dataDto.data.messages != null) {
					MessageLogDatabaseDao.getInstance(this).saveMessageLogList(dataDto.data.messages, statue, 1);
				} else {
					// A successful reply without messages returns early and ends the chain; on the
					// first request statue stays 1 and the marker is never refreshed.
					return;
				}

				// Checked after saving, so the first page is stored with statue 1 before the
				// switch to 2.
				if (statue == 1) {
					statue = 2;
					this.getMessageList(statue);
				}
			}
			// Runs for the second reply whether or not its code was 0.
			if (statue == 2) {
				this.isShowRead();
			}
		}
	}
	
	private void isShowRead(){
		// Tab 2 is the same index onKeyDown checks; its marker shows only while the stored unread
		// count is above zero.
		if(MessageLogDatabaseDao.getInstance(this).countUnRead() > 0){
			DefaultTabMenuManager.setTableMsgBorder(2, View.VISIBLE);
		}else{
			DefaultTabMenuManager.setTableMsgBorder(2, View.GONE);
		}
		
	}


}
