/*
 * Registers a user by mobile number, SMS code and password. On start it makes sure a server-issued
 * appid exists or is still valid. The SMS request uses that appid unless the server has asked for
 * an image code; after that, the request carries the typed image code and a locally generated
 * _uuid instead. Every network reply comes back through pageBusinessHandler to onRespondData,
 * which dispatches on the DTO type: it starts the resend countdown, reveals or refreshes the image
 * code, renews the appid, or stores the new account's profile and closes the screen with
 * RESULT_OK.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.AppIdCreateDto;
import com.midero.ec.bean.dto.ResultDto;
import com.midero.ec.bean.dto.SendSmsDto;
import com.midero.ec.bean.dto.UserRegisterDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.net.config.RequestConfig;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.AppIdUtil;
import com.midero.ec.utils.CheckUtil;
import com.midero.ec.utils.MD5Util;
import com.midero.ec.utils.NetUtil;
import com.midero.ec.utils.SMSBroadcastUtil;
import com.midero.ec.utils.SharePreCommon;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class RegisterActivity extends BaseActivity implements RespondDataHandler {

	//短信验证码重发倒计时（单位秒）
	private int count = 120;
	
	/**
	 * 倒计时定时器
	 */
	private Timer timer = new Timer();
	/**
	 * Current countdown task. startTimes cancels the previous one before scheduling a new one, so
	 * only one task decrements count, and onDestroy cancels it.
	 */
	private TimerTask timerTask;

	private Button btn_getvalidcode;
	private EditText et_mobile;
	private EditText et_validcode;
	private EditText et_password_tx;
	private EditText et_yzm;//图形验证码
	private ImageView img_yzm;
	private Button register_btn;
	
	/**
	 * Image-code row. onRespondData makes it visible on a send-SMS reply with code -2, and nothing
	 * here hides it again. Both validdateMobile and sendRegisterSMS change behaviour while it is
	 * visible.
	 */
	private RelativeLayout yzm_lay;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions AdOptions;

	SMSBroadcastUtil smsBroadcastUtil;
	AppIdUtil appIdUtil;

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, RegisterActivity.this);
		}
	};

	@Override
	public void onRespondData(int requestType, Object obj) {
		closeProgressDialog();
		if (obj instanceof UserRegisterDto) {// 注册结果
			UserRegisterDto dataDto = (UserRegisterDto) obj;
			if (dataDto.code == 0) {
				if (dataDto.data != null) {
					setUserData(dataDto);
				}
			} else {
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
			}
		} else if (obj instanceof SendSmsDto) {// 发送短信验证码结果
			SendSmsDto dataDto = (SendSmsDto) obj;
			//sendsms接口提示code=-2 显示图形验证码输入框
			if(yzm_lay.getVisibility() == View.GONE && dataDto.code == -2){
				yzm_lay.setVisibility(View.VISIBLE);
			}
			
			if (dataDto.code == 0) {// 发送成功
				DialogUtil.showToastMsg(this, "发送验证码成功，请留意短信！", Toast.LENGTH_LONG);
				// Resets to 120 before starting, so each successful send gives a fresh countdown
				// even if one is already running.
				count =120;
				startTimes();
			}else{
				// Any failed send, including code -2, also loads a new image code before the
				// server's message is shown.
				refreshImgCode();
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
			}
		} else if (obj instanceof AppIdCreateDto) {

			AppIdCreateDto dataDto = (AppIdCreateDto) obj;
			// A failed appid creation starts another createAppId right away, and this repeats for
			// as long as creation keeps failing.
			if (dataDto.code == 0) {
				if (dataDto.data != null) {
					if (!StringUtil.isEmpty(dataDto.data.appid)) {
						SharePreCommon.saveHistory(this, "_appid", dataDto.data.appid);
					}
				}
			} else
				appIdUtil.createAppId(this, pageBusinessHandler);
		} else if (obj instanceof ResultDto) {// 验证APPID是否过期
			// Checked last among the reply types. A non-zero code means the stored appid was not
			// accepted, so a new one is requested.
			ResultDto dataDto = (ResultDto) obj;
			if (dataDto.code != 0) {
				appIdUtil.createAppId(this, pageBusinessHandler);
			}
		}

	}

	/**
	 * 设置用户信息
	 * 
	 * @param dataDto
	 */
	private void setUserData(UserRegisterDto dataDto) {
		// Only reached with code 0 from onRespondData, so this check passes there. Profile fields
		// are stored before the user_login_request broadcast goes out.
		if (dataDto.code == 0) {
			DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
			// 记录登录状态
			SharePreUtil.putBoolean(this, "isLogin", true);
			if (dataDto.data != null) {
				SharePreUtil.putString(this, "_userid", dataDto.data.userid);
				SharePreUtil.putString(this, "_guid", dataDto.data.guid);
				SharePreUtil.putString(this, "_mobile", dataDto.data.mobile);
				SharePreUtil.putString(this, "_username", dataDto.data.username);
				SharePreUtil.putString(this, "_nickname", dataDto.data.nikename);
				SharePreUtil.putString(this, "_head_img_url", dataDto.data.head_img_url);
				SharePreUtil.putString(this, "_city", dataDto.data.city);
				SharePreUtil.putInt(this, "_sex", dataDto.data.sex);
				SharePreUtil.putString(this, "_birthday", dataDto.data.birthday);
				SharePreUtil.putInt(this, "_balance", dataDto.data.balance);
				SharePreUtil.putString(this, "_login_token", dataDto.data.token);
			}
			//发送注册成功的广播
			sendBroadcast(new Intent("user_login_request"));
			
			// RESULT_OK tells the activity that started this screen for a result that registration
			// succeeded.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		appIdUtil = new AppIdUtil();
		// init must run before initViews, because initViews calls refreshImgCode, which uses the
		// imageLoader set in init. SMSBroadcastUtil is built afterwards because it needs
		// et_validcode.
		init();
		initViews();
		smsBroadcastUtil = new SMSBroadcastUtil(this, et_validcode);
		checkAPPID();
		smsBroadcastUtil.broadcastBound();
		
		ActivityStackManager.getManager().addActivity(this);
	}

	public void initViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("注册");

		et_yzm = (EditText) findViewById(R.id.et_yzm);
		img_yzm = (ImageView) findViewById(R.id.img_yzm);
		img_yzm.setOnClickListener(this);
		refreshImgCode();

		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_validcode = (EditText) findViewById(R.id.et_validcode);
		et_password_tx = (EditText) findViewById(R.id.et_password_tx);
		btn_getvalidcode = (Button) findViewById(R.id.btn_getvalidcode);
		btn_getvalidcode.setOnClickListener(this);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);

		yzm_lay = (RelativeLayout) findViewById(R.id.yzm_lay);
	}

	/**
	 * 刷新/生成图形验证码
	 */
	public void refreshImgCode() {
		
		// The _uuid is created once and kept in SharePreUtil, so every image request and the
		// image-code SMS request carry the same id.
		String saveUUII = SharePreUtil.getString(this, "_uuid", "");
		if(StringUtil.isEmpty(saveUUII)){
			saveUUII=UUID.randomUUID().toString();
			SharePreUtil.putString(this, "_uuid",saveUUII );
		}
		// The URL is the REQUEST_IMG_CODE base followed by register, a random number from 0 to 99
		// and the _uuid, e.g. ...register&random=37&appid= followed by the uuid.
		String yzmUrl = RequestConfig.getRequstUrl(this, RequestType.REQUEST_IMG_CODE)
				+ "register&random=" + (new Random().nextInt(100)) + "&appid="+saveUUII;
		
		imageLoader.displayImage(yzmUrl, img_yzm);
	}

	public void init() {
		imageLoader = ImageLoader.getInstance();
		AdOptions = SysCommonUtil.initDisplayImageOptions(R.drawable.loading_icon, R.drawable.loading_icon,
				R.drawable.loading_icon);
	}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		smsBroadcastUtil.onDestroy();
		if (timerTask != null) {// 页面结束时停止倒计时
			timerTask.cancel();
		}
	}

	/**
	 * Counts down on a Timer thread and does the UI work through runOnUiThread. With count at 120,
	 * the first tick shows 剩余120秒 and leaves count at 119.
	 */
	private void startTimes() {
		if (timerTask != null) {
			timerTask.cancel();
		}

		timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Once count reaches 0, the button shows the getvalidcode text again.
						if (count <= 0) {
							SysCommonUtil.setToPayBtEnable(false, btn_getvalidcode, R.drawable.common_bt_selector);
							btn_getvalidcode.setText(R.string.getvalidcode);
						} else {
							SysCommonUtil.setToPayBtEnable(true, btn_getvalidcode, R.drawable.common_bt_selector);
							btn_getvalidcode.setText("剩余" + count + "秒");

						}
						count--;
					}
				});

			}
		};
		// Delay 0 makes the first tick immediate, and the 1000 ms period sets the one-second step.
		timer.schedule(timerTask, 0, 1000);
	}

	private void sendRegisterSMS() {
		// validdateMobile also checks the image code while that row is visible.
		if (validdateMobile()) {
			
			//yzm_lay.getVisibility() == View.VISIBLE 说明需要验证图形验证码
			if (yzm_lay.getVisibility() == View.VISIBLE) {// 发送验证码
				showProgressDialog("正在获取验证码，请稍候...");
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("mobile", et_mobile.getText().toString());
				paramsMap.put("vcode", et_yzm.getText().toString());
				paramsMap.put("appid", SharePreUtil.getString(this, "_uuid", ""));
				paramsMap.put("action", "register");

				VolleyRequest.sendRequest(this, pageBusinessHandler, RequestType.SEND_MSG_CODE, Request.Method.POST,
						paramsMap, SendSmsDto.class);
			} else {
					// 判断APPID是否已经存在，不存在重新生成
				if (!appIdUtil.checkIsExist(this)) {
					// Without a stored appid no SMS is sent. A new appid is requested, and the
					// user must tap again once it has arrived.
					DialogUtil.showToast(this, "APPID不存在，请稍后重试！", Toast.LENGTH_SHORT);
					appIdUtil.createAppId(this, pageBusinessHandler);
				} else {
					showProgressDialog("正在获取验证码，请稍候...");
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("mobile", et_mobile.getText().toString());
					// This appid comes from SharePreCommon, where onRespondData saved it, not from
					// the _uuid used in the image-code path.
					paramsMap.put("appid", SharePreCommon.readHistory(this, "_appid"));
					paramsMap.put("action", "register");
					VolleyRequest.sendRequest(this, pageBusinessHandler, RequestType.SEND_MESSAGE_CODE, Request.Method.POST, paramsMap,
							SendSmsDto.class);
				}
			}
		}

	}

	/**
	 * 执行注册流程
	 */
	private void doRegister() {
		// && stops at the first failing check, so only one field error is shown per tap.
		// validdateMobile also requires the image code while its row is visible.
		if (validdateMobile() && validdateCode() && validdatePassWord()) {
			showProgressDialog("正在注册，请稍候...", true);
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("username", et_mobile.getText().toString());
			paramsMap.put("msg_code", et_validcode.getText().toString());
			paramsMap.put("password", MD5Util.appDecryptMobile(et_password_tx.getText().toString()));
			paramsMap.put("password_code", et_password_tx.getText().toString());
			paramsMap.put("router", "new");
			VolleyRequest.sendRequest(this, pageBusinessHandler, RequestType.REGISTER, Request.Method.POST,
					paramsMap, UserRegisterDto.class);
		}
	}


	private boolean validdateMobile() {
		if(yzm_lay.getVisibility() == View.VISIBLE) {
			String eyz = et_yzm.getText().toString();
			if (StringUtil.isEmpty(eyz)) {
				et_yzm.setError(Html.fromHtml("<font color='red'>" + getString(R.string.yzmhint) + "</font>"));
				return false;
			}
		}
		
		String mobile = et_mobile.getText().toString();
		if (StringUtil.isEmpty(mobile)) {
			et_mobile.setError(Html.fromHtml("<font color='red'>" + getString(R.string.mobilehint) + "</font>"));
			return false;
		} else {
			if (!CheckUtil.isMobileNumber(mobile)) {
				et_mobile.setError(Html.fromHtml("<font color='red'>" + getString(R.string.mobileinvalid) + "</font>"));
				return false;
			}
		}

		return true;
	}

	private boolean validdateCode() {
		boolean retValue = true;
		String code = et_validcode.getText().toString();
		if (StringUtil.isEmpty(code)) {
			et_validcode.setError(Html.fromHtml("<font color='red'>" + getString(R.string.validcodehint) + "</font>"));
			retValue = false;
		}
		return retValue;
	}

	private boolean validdatePassWord() {
		boolean retValue = true;
		String passWrodStr = et_password_tx.getText().toString();
		if (StringUtil.isEmpty(passWrodStr)) {
			et_password_tx
					.setError(Html.fromHtml("<font color='red'>" + getString(R.string.input_password) + "</font>"));
			retValue = false;
		} else {
			// Length must be 6 to 20 characters inclusive: 5 fails, 6 and 20 pass, 21 fails.
			if (passWrodStr.length() < 6 || passWrodStr.length() > 20) {
				et_password_tx
						.setError(Html.fromHtml("<font color='red'>" + getString(R.string.input_password_1) + "</font>"));
				retValue = false;
			}
		}

		return retValue;
	}

	private boolean validdateCurWiFi() {
		boolean retValue = true;
		/**
		 * 检测当前用户是否是在合作WiFi上注册
		 */
		if (!NetUtil.isLinkCooperationWiFi(this)) {
			DialogUtil.showToastMsg(this, "当前网络非合作WiFi,请连接9WiFi后注册！", Toast.LENGTH_LONG);
			retValue = false;
		}
		return retValue;
	}

	@Override
	public void onClick(View v) {
		// A tap on the image loads a new image code; taps on the two buttons start the SMS request
		// or the registration request.
		switch (v.getId()) {
		case R.id.img_yzm:
			refreshImgCode();
			break;
		case R.id.btn_getvalidcode:
			sendRegisterSMS();
			break;
		case R.id.register_btn:
			doRegister();
			break;
		}
		super.onClick(v);
	}

	private void checkAPPID() {

		// A missing appid is created and an existing one is validated. A non-zero validation reply
		// leads onRespondData to create a new appid.
		if (!appIdUtil.checkIsExist(this)) {
			appIdUtil.createAppId(this, pageBusinessHandler);
		} else {
			appIdUtil.validAppId(this, pageBusinessHandler);
		}

	}

}
