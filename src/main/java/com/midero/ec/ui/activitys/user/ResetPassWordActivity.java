/*
 * Password-reset screen: the user enters a mobile number, an image captcha when one is shown, an
 * SMS code and a new password, then submits them to the server. onCreate builds the views, binds
 * an SMS helper that can fill the code field, and checks or creates an app id. Clicks go through
 * onClick to refreshImgCode, sendSMS or doResetPassWord. Each request is sent with
 * pageBusinessHandler, which forwards the reply to onRespondData, and onRespondData branches on
 * the result DTO's type. The visibility of yzm_lay decides which SMS endpoint is used and whether
 * the captcha is validated, and count drives the resend countdown.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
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
import com.midero.ec.bean.dto.ResetPassWordDto;
import com.midero.ec.bean.dto.ResultDto;
import com.midero.ec.bean.dto.SendSmsDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.net.config.RequestConfig;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.AppIdUtil;
import com.midero.ec.utils.CheckUtil;
import com.midero.ec.utils.MD5Util;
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

public class ResetPassWordActivity extends BaseActivity implements RespondDataHandler {

	protected ImageLoader imageLoader;
	protected DisplayImageOptions AdOptions;
	private Button sure_btn, btn_getvalidcode;
	private EditText et_validcode,et_mobile, et_yzm,et_new_password;
	
	private ImageView img_yzm;
	private RelativeLayout yzm_lay;

	SMSBroadcastUtil smsBroadcastUtil;
	private TimerTask timerTask;
	/**
	 * Seconds left on the resend countdown. Each timer tick decrements it, and it is reset to 120
	 * after every successful SMS send.
	 */
	private int count = 120; // 验证码发送的时间间隔
	/**
	 * One Timer is shared by all countdowns. startTimes cancels the previous task first, so only
	 * one task decrements count at a time.
	 */
	private Timer timer = new Timer();
	AppIdUtil appIdUtil;

	@Override
	public void onRespondData(int requestType, Object obj) {
		closeProgressDialog();
		if (obj instanceof ResetPassWordDto) {
			ResetPassWordDto dataDto = (ResetPassWordDto) obj;
			// A code of 0 means success: the server's message is shown and the screen closes.
			if (dataDto.code == 0) {
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_SHORT);
				finish();
			} else {
				if (StringUtil.isEmpty(dataDto.msg)) {
					DialogUtil.showToastMsg(this, "重置密码失败!",Toast.LENGTH_SHORT);
				} else {
					DialogUtil.showToastMsg(this, dataDto.msg,	Toast.LENGTH_SHORT);
				}
			}
		} else if (obj instanceof SendSmsDto) {
			SendSmsDto dataDto = (SendSmsDto) obj;

			// Code -2 reveals the captcha row. From then on, sendSMS takes the captcha branch and
			// validdateMobile requires captcha text.
			if (yzm_lay.getVisibility() == View.GONE && dataDto.code == -2) {
				yzm_lay.setVisibility(View.VISIBLE);
			}

			if (dataDto.code == 0) {
				DialogUtil.showToastMsg(this, "短信发送成功！", Toast.LENGTH_SHORT);
				count = 120;
				startTimes();
			} else {
				// Any failed SMS send loads a fresh captcha image before the message is shown.
				refreshImgCode();
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_SHORT);
			}

		} else if (obj instanceof AppIdCreateDto) {
			AppIdCreateDto dataDto = (AppIdCreateDto) obj;
			if (dataDto.code == 0) {
				// The app id is stored under "_appid" only when the reply carries a non-empty
				// value, which is the value sendSMS later reads.
				if (dataDto.data != null && !StringUtil.isEmpty(dataDto.data.appid)) {
					SharePreCommon.saveHistory(this, "_appid", dataDto.data.appid);
				}
			}
		} else if (obj instanceof ResultDto){
			
			ResultDto dataDto = (ResultDto) obj;
			// A ResultDto with a non-zero code leads to a request for a new app id, whose reply
			// comes back as AppIdCreateDto.
			if (dataDto.code != 0) {
				appIdUtil.createAppId(this,pageBusinessHandler);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_password);
		// init must run before initViews, because initViews calls refreshImgCode, which uses
		// imageLoader.
		init();
		initViews();
		
		// This comes after initViews so that et_validcode is already bound when the helper
		// receives it.
		smsBroadcastUtil = new SMSBroadcastUtil(this, et_validcode);
		appIdUtil=new AppIdUtil();
		smsBroadcastUtil.broadcastBound();
		checkAPPID();
		ActivityStackManager.getManager().addActivity(this);
	}
	
	public void initViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("重置密码");

		et_yzm = (EditText) findViewById(R.id.et_yzm);
		img_yzm = (ImageView) findViewById(R.id.img_yzm);
		img_yzm.setOnClickListener(this);
		refreshImgCode();
		
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_validcode=(EditText) findViewById(R.id.et_validcode);
		et_new_password= (EditText) findViewById(R.id.et_new_password);
		
		btn_getvalidcode = (Button) findViewById(R.id.btn_getvalidcode);
		btn_getvalidcode.setOnClickListener(this);

		sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);

		yzm_lay = (RelativeLayout) findViewById(R.id.yzm_lay);
	}
	
	public void init() {
		imageLoader = ImageLoader.getInstance();
		AdOptions = SysCommonUtil.initDisplayImageOptions(R.drawable.loading_icon, R.drawable.loading_icon, R.drawable.loading_icon);
	}

	public void refreshImgCode() {
		String yzmUrl;
		// The "_uuid" value is generated once and persisted. It is reused for every captcha image
		// and for the captcha SMS request, so the image and the check share one id.
		String saveUUII = SharePreUtil.getString(this, "_uuid", "");
		if (StringUtil.isEmpty(saveUUII)) {
			saveUUII = UUID.randomUUID().toString();
			SharePreUtil.putString(this, "_uuid", saveUUII);
		}
		// A random 0–99 value varies the URL between loads. For example,
		// "...reset&random=37&appid=" is followed by the stored uuid.
		yzmUrl = RequestConfig.getRequstUrl(this, RequestType.REQUEST_IMG_CODE) + "reset&random="
				+ new Random().nextInt(100) + "&appid="
				+ saveUUII;

		imageLoader.displayImage(yzmUrl, img_yzm);
	}
	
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
						// With count at 120, the first tick shows "剩余120秒". The 121st tick sees 0
						// and restores the default label. The task keeps running afterwards, so
						// later ticks re-apply that label.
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

		// A zero delay updates the button at once, then the task repeats every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}

	
	private void sendSMS(){
		// Both branches send only after the captcha (if shown) and the mobile number pass
		// validation.
		if (validdateMobile()) {
			// 图形验证码可见时需带上图形验证码请求短信
			if (yzm_lay.getVisibility() == View.VISIBLE) {
				showProgressDialog("正在获取验证码，请稍候...");
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("mobile", et_mobile.getText().toString());
				paramsMap.put("vcode", et_yzm.getText().toString());
				paramsMap.put("appid", SharePreUtil.getString(this, "_uuid", ""));
				paramsMap.put("action", "reset");
				VolleyRequest.sendRequest(this, pageBusinessHandler, RequestType.SEND_MSG_CODE, Request.Method.POST, paramsMap, SendSmsDto.class);


			} else {
				// Without a stored app id, no SMS is sent. A new id is requested instead, and the
				// user must tap again once it arrives.
				if (!appIdUtil.checkIsExist(this)) {
					DialogUtil.showToast(this, "APPID不存在，请稍后重试！",	Toast.LENGTH_SHORT);
					appIdUtil.createAppId(this,pageBusinessHandler);
				}else{
					showProgressDialog("正在获取验证码，请稍候...");
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("mobile", et_mobile.getText().toString());
					paramsMap.put("appid", SharePreCommon.readHistory(this,"_appid"));
					paramsMap.put("action", "reset");
					// This non-captcha branch uses a different request type and sends the stored
					// "_appid" rather than "_uuid".
					VolleyRequest.sendRequest(this, pageBusinessHandler, RequestType.SEND_MESSAGE_CODE, Request.Method.POST, paramsMap, SendSmsDto.class);
				}
				
			}
		}
	}
	
	private void doResetPassWord() {
		// The && chain short-circuits, so only the first invalid field gets an error mark.
		if (validdateMobile() && validdateCode() && validdatePassWord()) {
			showProgressDialog("正在加载，请稍候...", true);
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("username", et_mobile.getText().toString());
			paramsMap.put("msg_code", et_validcode.getText().toString());
			// The new password is sent twice: transformed by MD5Util.appDecryptMobile as
			// "password", and as typed as "password_code".
			paramsMap.put("password", MD5Util.appDecryptMobile(et_new_password.getText().toString()));
			paramsMap.put("password_code", et_new_password.getText().toString());
			paramsMap.put("router", "new");
			VolleyRequest.sendRequest(this, pageBusinessHandler, RequestType.RESET_PASSWORD, Request.Method.POST, paramsMap, ResetPassWordDto.class);
		}
	}
	
	private boolean validdateMobile() {
		boolean valid = false;
		
		// When the captcha row is visible, an empty captcha fails here before the mobile number is
		// checked. The reset button calls this method too, so it also needs captcha text.
		if (yzm_lay.getVisibility() == View.VISIBLE) {
			String yzmCode = et_yzm.getText().toString();
			if (StringUtil.isEmpty(yzmCode)) {
				et_yzm.setError(Html.fromHtml("<font color='red'>" + getString(R.string.yzmhint) + "</font>"));
				return valid;
			}
		}
		
		String mobile = et_mobile.getText().toString();
		if (StringUtil.isEmpty(mobile)) {
			et_mobile.setError(Html.fromHtml("<font color='red'>" + getString(R.string.mobilehint) + "</font>"));
		} else {
			if (!CheckUtil.isMobileNumber(mobile)) {
				et_mobile.setError(Html.fromHtml("<font color='red'>"	+ getString(R.string.mobileinvalid) + "</font>"));
			} else {
				valid = true;
			}
		}
		return valid;
	}

	private boolean validdateCode() {
		boolean valid = false;
		String code = et_validcode.getText().toString();
		if (StringUtil.isEmpty(code)) {
			et_validcode.setError(Html.fromHtml("<font color='red'>" + getString(R.string.validcodehint) + "</font>"));
		}else {
			valid = true;
		}
		return valid;
	}
	
	private boolean validdatePassWord() {
		boolean valid = false;
		String passWrodStr = et_new_password.getText().toString();
		if (StringUtil.isEmpty(passWrodStr)) {
			et_new_password.setError(Html.fromHtml("<font color='red'>"+ getString(R.string.input_password)+ "</font>"));
		} else {
			// The accepted length is 6 to 20 characters inclusive. For example, 5 characters is
			// rejected and 20 is accepted.
			if (passWrodStr.length() < 6 || passWrodStr.length() > 20) {
				et_new_password.setError(Html.fromHtml("<font color='red'>" + getString(R.string.input_password_1)+ "</font>"));
			} else {
				valid = true;
			} 
		}
		return valid;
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
		// Releases the SMS helper bound in onCreate.
		smsBroadcastUtil.onDestroy();
		// Cancelling the task stops further ticks from touching views after the screen ends.
		if (timerTask != null) {// 页面结束时停止倒计时
			timerTask.cancel();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_yzm:
			refreshImgCode();
			break;
		case R.id.btn_getvalidcode:
			sendSMS();
			break;
		case R.id.sure_btn:
			doResetPassWord();
			break;
		default:
			break;
		}
		// The click is passed on to BaseActivity as well after this screen's own handling.
		super.onClick(v);
	}
	
	/**
	 * An absent app id is created; an existing one is validated. Both replies return through
	 * pageBusinessHandler to onRespondData.
	 */
	private void checkAPPID() {
		if (!appIdUtil.checkIsExist(this)) {
			appIdUtil.createAppId(this,pageBusinessHandler);
		} else {
			appIdUtil.validAppId(this,pageBusinessHandler);
		}
	}
	
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there. It closes the
	 * progress dialog, then hands the message to requestRespondData with this activity as the
	 * RespondDataHandler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, ResetPassWordActivity.this);
		}
	};
}
