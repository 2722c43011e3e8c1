/*
 * Sends a WeChat pay request built from the server's order body. The constructor registers the
 * WeChat API handle with the app id from resources. pay checks that WeChat is installed and
 * supported before sending the PayReq. No result callback exists in this class; the order check is
 * started through the base class, such as by the broadcast its receiver listens for.
 */
package com.midero.ec.pay;

import android.app.Activity;
import android.widget.Toast;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.PayOrderResultDto;
import com.midero.ec.net.config.JMessage;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayWrapper extends PayWrapper{
	private IWXAPI api;

	public WXPayWrapper(Activity mAcitivty, float payMoney,Class<? extends JMessage> msgClass){
		super(mAcitivty,payMoney,msgClass);
		// registerApp runs once here, before any sendReq, with the id from the wx_appid string
		// resource.
		String wx_appid = mAcitivty.getString(R.string.wx_appid);
		api = WXAPIFactory.createWXAPI(mAcitivty, null);
    	api.registerApp(wx_appid);
	}

	@Override
	protected void pay(JMessage respObj) {
		PayOrderResultDto dataMsg = (PayOrderResultDto)respObj;
		if(dataMsg != null){

			// Installation is checked before version support, and the request is sent only when
			// both pass.
			if(!SysCommonUtil.isWXAppInstalled(mActivity, api)){
				DialogUtil.showToastMsg(mActivity,"您还未安装微信客户端，无法支付！",Toast.LENGTH_LONG);
			}else if (!SysCommonUtil.isWXAppSupported(mActivity, api)) {
				DialogUtil.showToastMsg(mActivity,"您安装的微信客户端版本过低，请更新更高版本！",Toast.LENGTH_LONG);
			}else {
				api.sendReq(sendPayReq(dataMsg.data));
			}
		}
		
	}
	
	protected PayReq sendPayReq(PayOrderResultDto.PayOrderResultBody dataMsg){
		PayReq req = null;
		// Returns null for a null body, which pay still passes to sendReq.
		if(dataMsg == null) return req;
		req = new PayReq();
    	req.appId = dataMsg.appid;
    	req.partnerId = dataMsg.partner;
    	req.prepayId = dataMsg.prepay_id;
    	// The package value is a fixed literal, not taken from the server body.
    	req.packageValue = "Sign=WXPay";
    	req.nonceStr = dataMsg.nonestr;
    	req.timeStamp = dataMsg.timestamp;
    	// The signature is copied as given; nothing is signed on the device.
    	req.sign = dataMsg.finalsign;
    	return req;
	}

	@Override
	protected void checkOrderResultHandler(boolean isSuccess) {
		// The flag selects the success or failure view of the shared result page.
		if (isSuccess) {
			switchPayResultPage(true);
		}else{
			switchPayResultPage(false);
		}
	}
}
