/*
 * Lets a signed-in user change the account password. The phone number is filled in from stored
 * preferences and locked, and the user types the old and new passwords. The confirm button runs
 * validdate before sending an UPDATE_PASSWORD POST. The reply comes back through
 * pageBusinessHandler to onRespondData, which shows the server message and closes the screen on
 * code 0, and otherwise shows an error and stays open.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.UpdatePassWordDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.CheckUtil;
import com.midero.ec.utils.MD5Util;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UpdatePassWordActivity extends BaseActivity implements RespondDataHandler{
	
	private EditText et_mobile_input;
	private EditText et_old_password_input;
	private EditText et_new_password_input;
	private Button sure_bt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_update_account_pass);
		initViews();
		// Registers this screen with the shared activity stack manager.
		ActivityStackManager.getManager().addActivity(this);
	}
	
	
	public void initViews(){
		initTitleBarViews(this,this);
		titleBarViewShow(View.VISIBLE,View.GONE);
		titleTx.setText("修改密码");
		
		et_mobile_input = (EditText)findViewById(R.id.et_mobile_input);
		// The account comes from the stored "_mobile" value and the field is disabled. Validation
		// can therefore fail on it only when nothing is stored or the stored value is not a valid
		// mobile number.
		et_mobile_input.setText(SharePreUtil.getString(this, "_mobile", ""));
		et_mobile_input .setEnabled(false);
		
		et_old_password_input = (EditText)findViewById(R.id.et_old_password_input);
		et_new_password_input = (EditText)findViewById(R.id.et_new_password_input);

		sure_bt = (Button)findViewById(R.id.sure_bt);
		sure_bt.setOnClickListener(this);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			// Hides the loading dialog and passes the reply to requestRespondData with this
			// activity as the result handler.
			requestRespondData(msg,UpdatePassWordActivity.this);
		}
	};

	@Override
	public void onRespondData(int requestType, Object obj) {
		closeProgressDialog();
		if(obj instanceof UpdatePassWordDto){
			UpdatePassWordDto dataDto = (UpdatePassWordDto)obj;
			// Code 0 means success: the server message is shown and the screen closes. Other codes
			// keep the screen open and fall back to a fixed message when msg is empty.
			if(dataDto.code ==0){
				DialogUtil.showToastMsg(this, dataDto.msg,Toast.LENGTH_LONG);
				finish();
			}else {
				if(StringUtil.isEmpty(dataDto.msg)){
					DialogUtil.showToastMsg(this, "修改密码失败！",Toast.LENGTH_LONG);
				}else{
					DialogUtil.showToastMsg(this, dataDto.msg,Toast.LENGTH_LONG);
				}
			}
		}
	}
	
	
	public void doUpdatePassWord(){
		if(validdate()){
			// The loading dialog shown here is closed when the reply reaches pageBusinessHandler.
			showProgressDialog("数据加载中，请稍候...", true);
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("username", et_mobile_input.getText().toString());
			// Both passwords go through MD5Util.appDecryptMobile before sending, while
			// password_code carries the new password exactly as typed.
			paramsMap.put("old_password", MD5Util.appDecryptMobile(et_old_password_input.getText().toString()));
			paramsMap.put("new_password", MD5Util.appDecryptMobile(et_new_password_input.getText().toString()));
			paramsMap.put("password_code",et_new_password_input.getText().toString());
			VolleyRequest.sendRequest(this, pageBusinessHandler,RequestType.UPDATE_PASSWORD, Request.Method.POST,paramsMap,UpdatePassWordDto.class);
		}
	}
	
	private boolean validdate(){
		// Checks run in order and stop at the first failure, which sets an error on that field.
		// For example, an empty old password marks that field and the new password is never read.
		boolean res = false;
		String mobile = et_mobile_input.getText().toString();
		String oldPassWord;
		String newPassWord;
		if(StringUtil.isEmpty(mobile)){
			et_mobile_input.setError(Html.fromHtml("<font color='red'>" + getString(R.string.mobilehint) + "</font>"));
		}else if(!CheckUtil.isMobileNumber(mobile)){
			et_mobile_input.setError(Html.fromHtml("<font color='red'>" + getString(R.string.mobileinvalid) + "</font>"));
		}else{
			oldPassWord = et_old_password_input.getText().toString();
			if(StringUtil.isEmpty(oldPassWord)){
				et_old_password_input.setError(Html.fromHtml("<font color='red'>" + getString(R.string.input_old_password) + "</font>"));
			} else {
				newPassWord = et_new_password_input.getText().toString();
				if(StringUtil.isEmpty(newPassWord)){
					et_new_password_input.setError(Html.fromHtml("<font color='red'>" + getString(R.string.input_new_password) + "</font>"));
				} else if(oldPassWord.equals(newPassWord)){
					et_new_password_input.setError(Html.fromHtml("<font color='red'>" + getString(R.string.old_new_password_equle) + "</font>"));
				} else { // 验证结束
					res = true;
				}
			}
		}
		return res;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// This analytics session call is paired with the one in onPause.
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
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_bt:
			doUpdatePassWord();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
}
