/*
 * Redeems an activity code. The button sends the trimmed code to the server with a progress dialog
 * up. The reply comes through bussinessHandler to onRespondData, which closes the dialog and shows
 * the outcome as a toast. A second button passes GoldExchangeActivity to
 * SysCommonUtil.isNeedLogin.
 */
package com.midero.ec.ui.mian.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.ActivityCodeDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.ui.activitys.user.GoldExchangeActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;

import java.util.HashMap;
import java.util.Map;

public class RechargeTimeFragment extends BaseFragment implements RespondDataHandler {

	View rootView;
	EditText edit_code;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and bound once per instance, and the cached view is detached from
		// any earlier parent because a view can have only one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_recharge_time, null);
			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void initViews(){
		// Both buttons report to this fragment's onClick, which tells them apart by id.
		rootView.findViewById(R.id.duihuan_list).setOnClickListener(this);
		rootView.findViewById(R.id.duihuan_btn).setOnClickListener(this);
		edit_code = (EditText)rootView.findViewById(R.id.edit_code);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.duihuan_btn:{
			submitActivityCode();
			break;
		}
		case R.id.duihuan_list:{
			SysCommonUtil.isNeedLogin(getActivity(), GoldExchangeActivity.class);
			break;
		}
		}
	}
	
	private void submitActivityCode(){
		String exChargeCode = edit_code.getText().toString().trim();
		// Blank or whitespace-only input shows a prompt and sends no request, so no dialog is left
		// open.
		if(StringUtil.isEmpty(exChargeCode)){
			DialogUtil.showToast(getActivity(), "请输入活动码！", Toast.LENGTH_SHORT);
			return;
		}
		// bussinessHandler closes this dialog when the reply arrives, whatever its content.
		showProgressDialog(getActivity(), "数据请求中,请稍候...", true);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("code", exChargeCode);
		// The code goes in the "code" parameter, and the reply is parsed as ActivityCodeDto so
		// onRespondData can recognise it by class.
		VolleyRequest.sendRequest(getActivity(), bussinessHandler, 149, 1, paramsMap, ActivityCodeDto.class);
	}

	@Override
	public void onRespondData(int requestType, Object obj) {
		if (obj instanceof ActivityCodeDto) {
			ActivityCodeDto dataDto = (ActivityCodeDto) obj;
			// The code is cleared only on success. The server message, or a plain result when it is
			// empty, is shown either way.
			if(dataDto.code ==0){
				edit_code.setText("");
			}
			if(StringUtil.isEmpty(dataDto.msg)){
				DialogUtil.showToast(getActivity(), dataDto.code == 0 ? "兑换成功！" : "兑换失败！", Toast.LENGTH_SHORT);
			}else{
				DialogUtil.showToast(getActivity(), dataDto.msg, Toast.LENGTH_SHORT);
			}
		} else {
			
			// Any reply that is not an ActivityCodeDto is reported with the generic load_error
			// string.
			DialogUtil.showToast(getActivity(), getResources().getString(R.string.load_error), Toast.LENGTH_SHORT);
		}
	}
	
	private Handler bussinessHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed before dispatch, so it is gone even when the reply shows an
			// error.
			closeProgressDialog();
			requestRespondData(msg, RechargeTimeFragment.this);
		};
	};
}
