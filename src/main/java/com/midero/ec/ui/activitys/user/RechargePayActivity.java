/*
 * Shows a recharge order with its discounted price, lets the user pick one of three payment
 * channels, and hands the order to a matching PayWrapper. initPage reads the order from the
 * launching Intent and preselects Alipay. Each channel row click updates the radio images and the
 * shared payType code, and the pay button builds the request parameters from those fields. realPay
 * keeps the wrapper it creates in payWrapper, so onActivityResult can route UnionPay results to it
 * and onDestroy can unregister its receiver.
 */
package com.midero.ec.ui.activitys.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.PayOrderResultDto;
import com.midero.ec.pay.AlipayPayWrapper;
import com.midero.ec.pay.PayWrapper;
import com.midero.ec.pay.UnionPayWrapper;
import com.midero.ec.pay.WXPayWrapper;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Title:充值支付界面
 */
public class RechargePayActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout wxpay_method_layout;
	private ImageView wxpay_method_radio;

	private RelativeLayout alipay_method_layout;
	private ImageView alipay_method_radio;
	/**
	 * 银联支付控件
	 */
	private RelativeLayout unionpay_method_layout;
	private ImageView unionpay_method_radio;
	private Button pay_btn;
	private String type;
	private String productId;
	private String mobile;//充值手机号
	/**
	 * Discount on a ten-point scale, read from the "disount" extra. 10, the default, means full
	 * price; 8.5 means 85% of total.
	 */
	private double disount;//折扣

	/**
	 * Undiscounted amount from the "total" extra. It is 0 when the extra is absent, which makes
	 * both the shown and the charged amount 0.
	 */
	private float total;

	TextView tx_pay_money;
	TextView tx_order_title;
	/**
	 * Wrapper for the most recent pay request. It is null until the pay button is first pressed
	 * and is replaced on every later press.
	 */
	private PayWrapper payWrapper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge_pay);
		initPage();
	}

	private void initPage() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("支付");

		type = getIntent().getStringExtra("type");
		productId = getIntent().getStringExtra("productId");
		mobile = getIntent().getStringExtra("mobile");
		total = getIntent().getFloatExtra("total", 0.0f);
		//充值信息标题
		String payTitle =getIntent().getStringExtra("recharge_titile");
		//充值折扣信息（10为不打折）
		disount = getIntent().getDoubleExtra("disount", 10.0);

		tx_order_title = (TextView) findViewById(R.id.tx_order_title);
		tx_order_title.setText(payTitle);
		tx_pay_money = (TextView) findViewById(R.id.tx_pay_money);
		// Scales the total by disount/10 before passing it to FormatUtil.DoubleFractionDigits with
		// 2: disount 8.5 and total 50 give 0.85 × 50 = 42.5 going in. realPay repeats this
		// formula, so the two must change together.
		double disPrice = FormatUtil.DoubleFractionDigits(2, (disount/10.0)*total);
		tx_pay_money.setText("￥"+disPrice);

		unionpay_method_layout = (RelativeLayout) findViewById(R.id.unionpay_method_layout);
		unionpay_method_layout.setOnClickListener(this);

		alipay_method_layout = (RelativeLayout) findViewById(R.id.alipay_method_layout);
		alipay_method_layout.setOnClickListener(this);

		wxpay_method_layout = (RelativeLayout) findViewById(R.id.wx_method_layout);
		wxpay_method_layout.setOnClickListener(this);

		unionpay_method_radio = (ImageView) findViewById(R.id.unionpay_method_radio);
		alipay_method_radio = (ImageView) findViewById(R.id.alipay_method_radio);
		wxpay_method_radio = (ImageView) findViewById(R.id.wx_method_radio);

		pay_btn = (Button) findViewById(R.id.pay_btn);
		pay_btn.setOnClickListener(this);

		// 默认以支付宝支付
		selectedAliPay();
	}

	/**
	 * Channel code sent as "paytype" and used by realPay to pick the wrapper: 1 Alipay, 2
	 * UnionPay, 3 WeChat Pay. It is set only by the three select methods, and each of them also
	 * leaves exactly one radio image selected.
	 */
	private int payType;

	// 银联支付方式选中
	private void selectedUnionPayType() {
		alipay_method_radio.setSelected(false);
		unionpay_method_radio.setSelected(true);
		wxpay_method_radio.setSelected(false);
		payType = 2;
	}

	private void selectedAliPay() {
		alipay_method_radio.setSelected(true);
		unionpay_method_radio.setSelected(false);
		wxpay_method_radio.setSelected(false);
		payType = 1;
	}

	private void selectedWxPay() {
		alipay_method_radio.setSelected(false);
		unionpay_method_radio.setSelected(false);
		wxpay_method_radio.setSelected(true);
		payType = 3;
	}

	@Override
	public void onClick(View v) {
		// Channel rows only change the selection; nothing is sent until the pay button is pressed.
		// The base class still receives every click afterwards.
		switch (v.getId()) {
		case R.id.pay_btn:
			realPay();
			break;
		case R.id.alipay_method_layout:
			selectedAliPay();
			break;
		case R.id.unionpay_method_layout:
			selectedUnionPayType();
			break;
		case R.id.wx_method_layout:
			selectedWxPay();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	private void realPay() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("productId", productId);
		paramsMap.put("paytype", String.valueOf(payType));
		paramsMap.put("type", type);
		paramsMap.put("mobile", mobile);
		// An empty string is sent when no user id has been stored.
		paramsMap.put("user_id", SharePreUtil.getString(this, "_userid", ""));
		paramsMap.put("discount", disount+"");
		// The result page shows the discounted amount that this screen showed.
		float payMoney = (float) FormatUtil.DoubleFractionDigits(2, (disount/10.0)*total);
		// Unregisters the previous wrapper's receiver before the wrapper is replaced, so repeated
		// presses of the pay button do not leave older receivers registered.
		if (payWrapper != null) payWrapper.unregisterBoradcastReceiver();
		if (payType == 1) {
			payWrapper = new AlipayPayWrapper(this, payMoney, PayOrderResultDto.class);
		} else if (payType == 2) {
			payWrapper = new UnionPayWrapper(this, payMoney, PayOrderResultDto.class);// 银联
		} else if (payType == 3) {
			payWrapper = new WXPayWrapper(this, payMoney, PayOrderResultDto.class);
		}

		if (payWrapper != null) {
			payWrapper.sendPayRequest(122, 1, paramsMap);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:// 银联支付
			// Request code 10 is handed on only when the current wrapper is the UnionPay one.
			// Every result still reaches the base class afterwards.
			if (payWrapper instanceof UnionPayWrapper) {
				UnionPayWrapper unionPaWrapper = (UnionPayWrapper) payWrapper;
				unionPaWrapper.handleUnionPayResult(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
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
		// Releases the receiver of the last wrapper, if a payment was ever started.
		if (payWrapper != null)
			payWrapper.unregisterBoradcastReceiver();
		super.onDestroy();
	}
}
