/*
 * Starts a UnionPay payment by passing the server's transaction number to the plugin's
 * PayActivity. The plugin's result Intent, handed to handleUnionPayResult by the host activity,
 * either starts the base class's delayed order check or shows a toast.
 */
package com.midero.ec.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.midero.ec.bean.dto.PayOrderResultDto;
import com.midero.ec.net.config.JMessage;
import com.midero.ec.ui.dialog.DialogUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayWrapper extends PayWrapper{
	public static final int UNIONPAY_REQUEST_CODE = 10;
	/**
	 * Passed unchanged as the mode argument of startPayByJAR.
	 */
	private String mMode = "00";
	
	public UnionPayWrapper(Activity mAcitivty, float payMoney,Class<? extends JMessage> msgClass){
		super(mAcitivty,payMoney,msgClass);
	}

	@Override
	protected void pay(JMessage respObj) {
		if(respObj instanceof PayOrderResultDto){
	          PayOrderResultDto dataMsg = (PayOrderResultDto)respObj;
	          payByUnion(dataMsg);
	     }
	}
	
	public void payByUnion(PayOrderResultDto dataMsg){
		// Requires a non-empty tn and trims it, so " 123 " is sent as "123".
		if(dataMsg != null && dataMsg.data != null && dataMsg.data.tn != null && !"".equals(dataMsg.data.tn)){
			UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null,
					dataMsg.data.tn.trim(), mMode);
		}else{
			DialogUtil.showToastMsg(mActivity,"支付失败,请求支付数据出错！",Toast.LENGTH_LONG);
		}
	}
	
	public void handleUnionPayResult(Intent data){
		if (data == null) {
			return;
		}
		
		String result = data.getExtras().getString("pay_result");
		// Matching ignores case; any other pay_result value returns without a message.
		if (result.equalsIgnoreCase("success")) {
			checkPayOrder();
		} else if (result.equalsIgnoreCase("fail")) {
			DialogUtil.showToastMsg(mActivity,"支付失败！",Toast.LENGTH_LONG);
		} else if (result.equalsIgnoreCase("cancel")) {
			DialogUtil.showToastMsg(mActivity,"用户取消了支付！",Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void checkOrderResultHandler(boolean isSuccess) {
		// Success or failure of the server check picks the flag on the shared result page.
		if (isSuccess) {
			switchPayResultPage(true);
		}else{
			switchPayResultPage(false);
		}
	}
}
