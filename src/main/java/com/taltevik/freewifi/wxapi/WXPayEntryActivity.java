/*
 * Receives payment results from the WeChat SDK. The activity creates an IWXAPI with the app id
 * from resources and hands each incoming intent to it, and the SDK then calls back onReq or onResp
 * on this handler. A successful response of the handled type broadcasts an order-check action. The
 * failure codes handled below show a toast, and the activity then finishes.
 */
package com.taltevik.freewifi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltevik.freewifi.R;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//通过WXAPIFactory工厂，获取IWXAPI的实例  
    	api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));  
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for a reused activity before the SDK parses the new
		// intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		Logger.e("微信支付回调：",resp.errCode+"");
		// Only responses of type 5 are handled and close the activity; others leave it open with
		// no message.
		if(resp.getType() == 5){
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				sendOrderCheckBroadcast();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:	//拒绝授权
                DialogUtil.showToastMsg(WXPayEntryActivity.this, "ERR_AUTH_DENIED ", Toast.LENGTH_LONG);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:	//用户取消支付
                DialogUtil.showToastMsg(WXPayEntryActivity.this, "用户取消支付", Toast.LENGTH_LONG);
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:	//不支持的错误
                DialogUtil.showToastMsg(WXPayEntryActivity.this, "不支持的错误", Toast.LENGTH_LONG);
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:   //发送失败  
			// Send failures and general errors share one retry message.
			case BaseResp.ErrCode.ERR_COMM:   // 其他
                DialogUtil.showToastMsg(WXPayEntryActivity.this, "支付失败，请重试！", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
			finish();
		}
	}

    /**
     * 发送订单信息检查的广播
     */
    private void sendOrderCheckBroadcast(){
        // Receivers registered for this action string do the order check; the intent carries no
        // extras.
        Intent mIntent = new Intent("jw_order_check_broadcast");
        sendBroadcast(mIntent);
    }
}
