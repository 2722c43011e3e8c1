/*
 * Base flow for an in-app payment, made of a server pay request, a provider step in a subclass and
 * a delayed server check of the order. sendPayRequest posts the request with a progress dialog.
 * The reply goes through pageBusinessHandler to SysCommonUtil.handlerNetData, which calls
 * onRespondData on this object. A code-0 PayOrderResultDto stores orderNo and calls the subclass
 * pay. checkPayOrder, called by a subclass or by the broadcast, waits 6000 ms and then sends the
 * check. Its OrderCheckDto decides checkOrderResultHandler. The receiver is registered in the
 * constructor, so unregisterBoradcastReceiver must be called once before the activity goes away.
 */
package com.midero.ec.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.midero.ec.bean.dto.OrderCheckDto;
import com.midero.ec.bean.dto.PayOrderResultDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.JMessage;
import com.midero.ec.ui.activitys.user.RechargeResultActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.ui.views.LoadingDialog;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.SysCommonUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class PayWrapper implements RespondDataHandler{
	/**
	 * Only this what-code makes mCheckHandler send the check request.
	 */
	public static final int CHECK_ORDER_MSG=100;//查询订单状态
	protected float payMoney;//本次支付的商品金额
	/**
	 * Set only in the fallback branch of onRespondData and never cleared here, so that retry
	 * happens at most once per wrapper.
	 */
	protected boolean isCheckOrder=false;//防止查询订单接口发送两次请求
	protected LoadingDialog loadingDialog;
	/**
	 * Response class for the pay request only; the check request always parses into OrderCheckDto.
	 */
	protected Class<? extends JMessage> baseEntity;
	/**
	 * Filled from data.sn on a code-0 pay reply; a check sent before that carries a null orderNo.
	 */
	protected String orderNo;//要支付的订单号
	protected int requestType;//支付请求类型
	protected Activity mActivity;
	
	public PayWrapper(Activity mAcitivty,float payMoney,Class<? extends JMessage> msgClass){
		this.mActivity = mAcitivty;
		this.payMoney = payMoney;
		this.baseEntity = msgClass;
		this.registerBoradcastReceiver();
	}
	
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("jw_order_check_broadcast");
		mActivity.registerReceiver(mOrderCheckBroadcastReceiver, myIntentFilter);
	}
	
	public void unregisterBoradcastReceiver(){
		mActivity.unregisterReceiver(mOrderCheckBroadcastReceiver);
	}

	private BroadcastReceiver mOrderCheckBroadcastReceiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			 // Any broadcast with this action starts the same delayed check as a direct
			 // checkPayOrder call.
			 if (intent.getAction().equals("jw_order_check_broadcast")){
				 checkPayOrder();
			 }
		}                
	};
	/*
	 * 处理返回数据
	 */
	@SuppressLint("HandlerLeak")
	protected Handler pageBusinessHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed before parsing, so it closes on both good and error replies.
			closeProgressDialog();
			requestRespondData(msg);
		};
	};
	
	protected void requestRespondData(Message msg){
		SysCommonUtil.handlerNetData(mActivity, msg, this);
	}
	
	/*
	 * 处理返回的数据回调
	 * 注：这里子类可以重写，扩展自己的网络交互
	 */
	@Override
	public void onRespondData(int requestType, Object obj) {
		// Dispatches on the parsed object's type, not on the requestType argument.
		if(obj instanceof PayOrderResultDto){
          PayOrderResultDto dataMsg = (PayOrderResultDto)obj;
          if(dataMsg != null){
              if(dataMsg.code == 0){
                  orderNo = dataMsg.data.sn;
                  pay(dataMsg);
              }else {
            	  DialogUtil.showToastMsg(mActivity,dataMsg.msg,Toast.LENGTH_LONG);
              }
          }
	     }else if(obj instanceof OrderCheckDto){
	    	OrderCheckDto dataMsg = (OrderCheckDto)obj;
	    	if(dataMsg != null){
             if(dataMsg.code == 0){
            	 checkOrderResultHandler(true);
            	 // The activity is finished only on success, after the result page is started; on
            	 // failure it stays open.
            	 mActivity.finish();
             }else {
            	 checkOrderResultHandler(false);
             }
	        }
	     }else if(requestType == 128 && !isCheckOrder){//再次请求查询订单状态
	    	 checkPayOrder();
	    	 isCheckOrder = true;
	     }
	}
	
	//发起支付请求
	public void sendPayRequest(int requestType,int requstMothod,Map<String, String> paramsMap){
		this.requestType = requestType;
    	// The dialog stays up until pageBusinessHandler receives the reply.
    	showProgressDialog("正在支付，请稍候...");
    	VolleyRequest.sendRequest(mActivity,
				pageBusinessHandler,
				requestType,
				requstMothod,
				paramsMap,
				baseEntity);
    }
	
	//主动查询订单状态
	public void checkPayOrder(){
		showProgressDialog("已支付，系统确认中...");
	    Message msg = mCheckHandler.obtainMessage(CHECK_ORDER_MSG);
	    // Pending messages are never removed, so two calls within 6000 ms send two check requests.
	    mCheckHandler.sendMessageDelayed(msg, 6000);
	}
	
	protected void requestCheckOrder(){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("orderNo", orderNo);
		// The user id comes from the "_userid" preference and is an empty string when unset.
		paramsMap.put("user_id", SharePreUtil.getString(mActivity, "_userid", ""));
		VolleyRequest.sendRequest(mActivity,
				pageBusinessHandler,
				128,
				1,
				paramsMap,
				OrderCheckDto.class);
	}
	
	/**
	 * 切换到支付结果显示页面
	 * @param isSuccess 是否支付成功
	 */
	public void switchPayResultPage(boolean isSuccess){
		Intent intent = new Intent(mActivity, RechargeResultActivity.class);
		// The result page reads "payResult" as a boolean and "payMoney" as a float.
		intent.putExtra("payResult", isSuccess);
		intent.putExtra("payType", "在线支付");
		intent.putExtra("payMoney", payMoney);
		mActivity.startActivity(intent);
    }
	
   //主动查询订单状态
   @SuppressLint("HandlerLeak")
   private Handler mCheckHandler = new Handler() {
       public void handleMessage(Message msg) {
           switch (msg.what) {
           case CHECK_ORDER_MSG: {
        	   requestCheckOrder();
               break;
           }
           default:
        	   break;
          }
        };
    };
	
	public void showProgressDialog(Context context,String title){
		// One dialog is created lazily on the first context given; later calls reuse it even with
		// another context.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					loadingDialog.dismiss();
				}
			});
		}
		// An empty title keeps the previous title, and show is skipped when the dialog is already
		// visible, so repeated calls only retitle it.
		if(!TextUtils.isEmpty(title)){
			loadingDialog.setTitle(title);
		}	
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	public void showProgressDialog(String message){
		showProgressDialog(mActivity,message);
	}
	
	public void closeProgressDialog(){
		// Does nothing before the first showProgressDialog call.
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
	/**
	 * 执行支付
	 * @param respObj 支付数据
	 */
	protected abstract void pay(JMessage respObj);
	/**
	 * 获取订单查询结果，处理方法
	 * @param isSuccess 是否查询成功
	 */
	protected abstract void checkOrderResultHandler(boolean isSuccess);
}
