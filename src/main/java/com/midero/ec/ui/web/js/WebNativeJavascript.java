/*
 * Exposes native functions to web pages through the WebView JavaScript bridge: login state and
 * token read from shared preferences, opening the login screen, updating the cart badge, and
 * starting payments. Bridge calls arrive off the main thread, so UI work is posted with
 * runOnUiThread. Alipay's blocking pay call runs on a new thread and returns its result through
 * mAlipayHandler. UnionPay starts a payment activity whose result the host activity passes back
 * into handleUnionPayResult.
 */
package com.midero.ec.ui.web.js;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.midero.ec.pay.AlipayPayResult;
import com.midero.ec.ui.activitys.user.LoginActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.Logger;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * @描述：<p>
 *      js 回调java native
 *      网页使用 window.JWAppJsObject.方法名() java客户端调用  WebView.addJavascriptInterface(除方法代理interface,名称);
 * </p>
 */
public class WebNativeJavascript {

    /** 银联支付 */
    public static final int UNIONPAY_REQUEST_CODE = 10;
    private String mMode = "01"; //银联支付环境

    /**
     * The message "what" that marks an Alipay result for mAlipayHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Must be an Activity, since it is used both to start activities and for runOnUiThread.
     */
    private FragmentActivity mContext;

    public WebNativeJavascript(FragmentActivity context) {
        this.mContext = context;
    }


    /**
     * @描述：<p>判断是否登录</p>
     */
    @JavascriptInterface
    public boolean isLogin() {
        // Returns false when no login flag has been stored yet.
        return SharePreUtil.getBoolean(mContext, "isLogin", false);
    }

    /**
     * @描述：<p>唤起登陆</p>
     */
    @JavascriptInterface
    public void toLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * @描述：<p>获取token</p>
     */
    @JavascriptInterface
    public String getToken() {
        // Returns an empty string when no token has been saved.
        return SharePreUtil.getString(mContext, "_login_token", "");
    }

    /**
     * @描述：<p>切换至客服界面</p>
     */
    @JavascriptInterface
    public void switchToService() {
    }

    /**
     * @描述：<p>更新 tab购物车商品数</p>
     */
    @JavascriptInterface
    public void updateCartGoodsNum(final int goodsNum) {
        Logger.e("EC回调通知购物车商品总数：", goodsNum + "");
        mContext.runOnUiThread(new Runnable() { public void run() { // 页面在JavaBridge线程回调，界面只能在主线程更新
        SysCommonUtil.setCartNumText(mContext, goodsNum);
        } });
    }


    /**
     * @描述：<p>
     *      客户端支付
     *      支付类型 1 支付宝，2银联支付， 3微信支付
     *      payParams 支付参数 ，如支付宝是已签名订单信息,网银是返回的订单信息
     * </p>
     */
    @JavascriptInterface
    public void toNativePay(final int payType, final String payParams) {
        // Any payType other than 1, 2 or 3 does nothing.
        mContext.runOnUiThread(new Runnable() { public void run() { // 提示和支付界面在主线程
        if (payType == 1) {
            payByAlipay(payParams);//支付宝
        } else if (payType == 2) {
            payByUnipon(payParams);//银联支付
        } else if (payType == 3) {
            payByWeiXin(payParams);//微信支付
        }
        } });
    }


    /**
     * @描述：<p>支付宝支付</p>
     */
    public void payByAlipay(final String payParams) {
        if (StringUtil.isEmpty(payParams)) {
            DialogUtil.showToastMsg(mContext, "支付失败,请求支付数据出错！", Toast.LENGTH_LONG);
            return;
        }

        // Every backslash is removed before signing data reaches the SDK; for example, an escaped
        // \" in the page's string becomes a plain ".
        final String temporderInfo = payParams.replace("\\", "");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(temporderInfo);

                // PayTask.pay blocks until the payment ends, which is why it runs on payThread;
                // the raw result string is handed back through the handler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mAlipayHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mAlipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Status "9000" shows a success toast and "8000" shows nothing; any other
                    // status, including a missing one, shows the cancel toast.
                    AlipayPayResult payResult = new AlipayPayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DialogUtil.showToastMsg(mContext, "支付成功！", Toast.LENGTH_LONG);
                    } else if (!TextUtils.equals(resultStatus, "8000")) {
                        // 非“9000”且非“8000”时提示取消，“8000”时不提示
                        DialogUtil.showToastMsg(mContext, "用户取消了支付！", Toast.LENGTH_LONG);
                    }
                    break;
                }
            }
        }
    };

    /**
     * @描述：<p>银联支付</p>
     */
    public void payByUnipon(final String payParams) {
        if (StringUtil.isEmpty(payParams)) {
            DialogUtil.showToastMsg(mContext, "支付失败,请求支付数据出错！", Toast.LENGTH_LONG);
            return;
        }

        // The payload is trimmed of surrounding whitespace. The result comes back to the host
        // activity, which passes requests with UNIONPAY_REQUEST_CODE to handleUnionPayResult.
        UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null, null, payParams.trim(), mMode);

    }

    /**
     * @描述：<p>处理银联支付的结果</p>
     */
    public void handleUnionPayResult(Intent data) {
        /*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        if (data == null)
            return;

        // The "pay_result" value is compared without regard to case, and only "cancel" produces a
        // toast.
        String pay_result = data.getExtras().getString("pay_result");

        if (pay_result.equalsIgnoreCase("success")) {
        } else if (pay_result.equalsIgnoreCase("fail")) {

        } else if (pay_result.equalsIgnoreCase("cancel")) {
            DialogUtil.showToastMsg(mContext, "用户取消了支付！", Toast.LENGTH_LONG);
        }

    }

    /**
     * @描述：<p>微信支付</p>
     */
    public void payByWeiXin(final String payParams) {
        //TODO 微信支付暂时不做
    }


}
