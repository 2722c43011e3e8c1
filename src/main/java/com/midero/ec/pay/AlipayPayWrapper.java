/*
 * Starts an Alipay payment from the order string in a server PayOrderResultDto and sends the
 * outcome to the shared order check in PayWrapper. pay hands the response to realPay. realPay runs
 * the SDK PayTask on a new thread and posts the raw result string to mAlipayHandler. The handler
 * either schedules checkPayOrder or shows the SDK memo as a toast. The server check then reaches
 * checkOrderResultHandler, which opens the result page.
 */
package com.midero.ec.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.midero.ec.bean.dto.PayOrderResultDto;
import com.midero.ec.net.config.JMessage;
import com.midero.ec.ui.dialog.DialogUtil;

public class AlipayPayWrapper extends PayWrapper{
	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private Handler mAlipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// Statuses "9000" and "8000" both start the delayed server check; any other
					// status, including an empty result, shows the memo.
					AlipayPayResult payResult = new AlipayPayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						checkPayOrder();
					}else if(TextUtils.equals(resultStatus, "8000")) {
						checkPayOrder();
					} else {
						DialogUtil.showToastMsg(mActivity,payResult.getMemo(),Toast.LENGTH_LONG);
					}
					break;
				}
				default:
					break;
			}
		};
	};
	
	public AlipayPayWrapper(Activity baseActivity, float payMoney,Class<? extends JMessage> msgClass){
		super(baseActivity,payMoney,msgClass);
	}

	@Override
	protected void pay(JMessage respObj){
		if(respObj instanceof PayOrderResultDto){
          PayOrderResultDto dataMsg = (PayOrderResultDto)respObj;
          realPay(dataMsg);
        }
	}
	
	public void realPay(PayOrderResultDto dataMsg){
		// A null response, null data or empty alipayinfo all fall through to the error toast
		// instead of starting a thread.
		String orderInfo = (dataMsg != null && dataMsg.data != null) ? dataMsg.data.alipayinfo : null;
		if(dataMsg != null && orderInfo != null && !"".equals(orderInfo)){
			// Removes every backslash from the order string, so biz=\"x\" reaches the SDK as
			// biz="x".
			final String temporderInfo = orderInfo.replace("\\", "");
			
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(mActivity);
					// 调用支付接口获取支付结果
					String result = alipay.pay(temporderInfo);
					// The result crosses threads only through Message.obj, and the handler parses
					// it.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mAlipayHandler.sendMessage(msg);
				}
			};
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}else{
			DialogUtil.showToastMsg(mActivity,"支付失败,请求支付数据出错！",Toast.LENGTH_LONG);
       }
	}

	/**
	 * The flag passes straight through; on success the base class finishes the activity after the
	 * result page starts.
	 */
	@Override
	protected void checkOrderResultHandler(boolean isSuccess) {
		if (isSuccess) {
			switchPayResultPage(true);
		}else{
			switchPayResultPage(false);
		}
	}
}
