/*
 * Login screen that checks the typed mobile number and password, posts them to the login API, and
 * on success saves the returned user profile and token into shared preferences. Opening the screen
 * first clears the stored cookie, MyApplication.holderId and every message-log row. The response
 * path runs from loginSubmit through VolleyRequest to pageBusinessHandler, then to
 * requestRespondData, which calls onRespondData here. A successful login broadcasts
 * "user_login_request" and closes the screen. A "remember" checkbox decides whether the password
 * is saved and pre-filled next time.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.MyApplication;
import com.midero.ec.bean.dto.CheckUserRouterDto;
import com.midero.ec.bean.dto.UserLoginDto;
import com.midero.ec.db.MessageLogDatabaseDao;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.CheckUtil;
import com.midero.ec.utils.MD5Util;
import com.midero.ec.utils.NetUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 用户登录.
 * 
 */
public class LoginActivity extends BaseActivity implements RespondDataHandler {

	/**
	 * Input fields for the mobile number (sent as "username") and the password.
	 */
	private EditText et_mobile_input, et_password_inut;

	private Button login_bt, register_bt;

	private TextView tv_forgot;

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, LoginActivity.this);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		// The stored cookie is reset to an empty string each time this screen is created, before
		// any login request is made.
		SharePreUtil.putString(this, "_cookie", "");
		initViews();
		MyApplication.holderId = "";
		// Every row in the message-log table is deleted, not only those of one user.
		MessageLogDatabaseDao.getInstance(this).deleteAll();
		ActivityStackManager.getManager().addActivity(this);
	}

	/**
	 * Remember-password checkbox; its state is read only after a successful login, to decide what
	 * goes into "_password" and "_is_temp".
	 */
	private CheckBox is_temp;

	public void initViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("登录");

		et_mobile_input = (EditText) findViewById(R.id.et_mobile_input);
		et_password_inut = (EditText) findViewById(R.id.et_password_inut);
		login_bt = (Button) findViewById(R.id.login_bt);
		login_bt.setOnClickListener(this);
		register_bt = (Button) findViewById(R.id.btn_register);
		register_bt.setOnClickListener(this);
		tv_forgot = (TextView) findViewById(R.id.tv_forgot);
		tv_forgot.setOnClickListener(this);
		is_temp = (CheckBox) findViewById(R.id.is_temp);
		// Pre-fill happens only when the last successful login saved "_is_temp" as true; otherwise
		// both fields start empty.
		if (SharePreUtil.getBoolean(LoginActivity.this, "_is_temp", false)) {
			et_mobile_input.setText(SharePreUtil.getString(LoginActivity.this,
					"_username", ""));
			et_password_inut.setText(SharePreUtil.getString(LoginActivity.this,
					"_password", ""));
		}
	}

	@Override
	public void onRespondData(int requestType, Object obj) {
		closeProgressDialog();
		if (obj instanceof UserLoginDto) {
			UserLoginDto dataDto = (UserLoginDto) obj;
			// Code 0 means success; the server's msg is shown as a toast in both branches.
			if (dataDto.code == 0) {
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
				if (dataDto.data != null) {// 防止意外崩溃
					SharePreUtil.putBoolean(this, "isLogin", true);
					SharePreUtil
							.putString(this, "_userid", dataDto.data.userid);
					SharePreUtil.putString(this, "_guid", dataDto.data.guid);
					SharePreUtil
							.putString(this, "_mobile", dataDto.data.mobile);
					SharePreUtil.putString(this, "_username",
							dataDto.data.username);
					SharePreUtil.putString(this, "_nickname",
							dataDto.data.nikename);
					SharePreUtil.putString(this, "_head_img_url",
							dataDto.data.head_img_url);
					SharePreUtil.putString(this, "_city", dataDto.data.city);
					SharePreUtil.putInt(this, "_sex", dataDto.data.sex);
					SharePreUtil.putString(this, "_birthday",
							dataDto.data.birthday);
					SharePreUtil.putInt(this, "_balance", dataDto.data.balance);

					SharePreUtil.putString(this, "_login_token",
							dataDto.data.token);
					// 只在勾选记住密码时保存密码，否则清掉之前保存的
					SharePreUtil.putString(this, "_password", is_temp.isChecked() ? et_password_inut
							.getText().toString() : "");
					// "_is_temp" always matches the checkbox, so a later visit pre-fills fields
					// only if this login had it ticked.
					if (is_temp.isChecked()) {
						SharePreUtil.putBoolean(this, "_is_temp", true);
					} else {
						SharePreUtil.putBoolean(this, "_is_temp", false);
					}
					SharePreUtil.putInt(this, "_login_opertion", 1);
				}
				// The broadcast and finish happen for any code 0 reply, even when data is null and
				// nothing was saved.
				Intent intent = new Intent("user_login_request");
				sendBroadcast(intent);
				finish();
			} else {
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
			}
		}
	}

	/***********************************************************
	 * api methods
	 ***********************************************************/
	public void doUserLogin() {
		// Nothing is sent and no dialog appears unless every check in validdate passes.
		if (validdate()) {
			showProgressDialog("登录中，请稍候...", true);
			loginSubmit();
		}
	}

	/**
	 * Builds the POST body: the username as typed, the password passed through
	 * MD5Util.appDecryptMobile, and the fixed values "router"="new" and "vtype"="1". The reply is
	 * parsed into UserLoginDto and delivered to pageBusinessHandler.
	 */
	private void loginSubmit() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("username", et_mobile_input
				.getText().toString());
		paramsMap.put("password",
				MD5Util.appDecryptMobile(et_password_inut.getText().toString()));
		paramsMap.put("router", "new");
		paramsMap.put("vtype", "1");
		VolleyRequest.sendRequest(this, pageBusinessHandler,
				RequestType.USER_LOGIN, Request.Method.POST,
				paramsMap, UserLoginDto.class);
	}

	/**
	 * Checks run in order and stop at the first failure, which sets a red error on that field. For
	 * example, mobile "123" gets the invalid-number error and the password is not checked. The
	 * method returns true only when the mobile is present, passes CheckUtil.isMobileNumber, and
	 * the password is not empty.
	 */
	private boolean validdate() {
		boolean flag = false;
		String mobile = et_mobile_input.getText().toString();
		if (StringUtil.isEmpty(mobile)) {
			et_mobile_input.setError(Html.fromHtml("<font color='red'>"
					+ getString(R.string.mobilehint) + "</font>"));
		} else if (!CheckUtil.isMobileNumber(mobile)) {
			et_mobile_input.setError(Html.fromHtml("<font color='red'>"
					+ getString(R.string.mobileinvalid) + "</font>"));
		} else {
			String passWrodStr = et_password_inut.getText().toString();
			if (StringUtil.isEmpty(passWrodStr)) {
				et_password_inut.setError(Html.fromHtml("<font color='red'>"
						+ getString(R.string.input_password) + "</font>"));
			} else {
				flag = true;
			}
		}
		return flag;
	}

	private boolean validdateCurWiFi() {
		boolean flag = true;
		if (!NetUtil.isLinkCooperationWiFi(this)) {
			DialogUtil.showToastMsg(this, "当前网络非合作WiFi,请连接合作WiFi。", Toast.LENGTH_LONG);
			flag = false;
		}
		return flag;
	}

	/***********************************************************
	 * override methods
	 ***********************************************************/
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	};

	CheckUserRouterDto routerDto;

	@Override
	public void onClick(View v) {
		// super.onClick runs after the switch for every click, including ids not listed here.
		switch (v.getId()) {
		case R.id.login_bt:
			doUserLogin();
			break;
		case R.id.tv_forgot:
			startActivity(new Intent(this, ResetPassWordActivity.class));
			break;
		case R.id.btn_register:// 注册
			Intent intent = new Intent(this, RegisterActivity.class);
			// Request code 1001 is the one onActivityResult looks for.
			startActivityForResult(intent, 1001);
			break;
		}
		super.onClick(v);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == RESULT_OK) {// 注册成功才关闭登录页
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
