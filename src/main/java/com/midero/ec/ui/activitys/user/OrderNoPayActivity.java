/*
 * Pays for an unpaid order passed in the intent's order extra and lets the user pick one of three
 * payment methods. The three method rows act as one radio group: each selector marks its own
 * image, clears the other two and sets payType, with Alipay chosen on open. Tapping pay builds the
 * request parameters and hands them to a wrapper made for the chosen method. The latest wrapper is
 * kept so a UnionPay result from onActivityResult can be passed to it, and its broadcast receiver
 * is released on the next tap or when the screen is destroyed.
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
import com.midero.ec.bean.dto.OrderListDto;
import com.midero.ec.bean.dto.PayOrderResultDto;
import com.midero.ec.pay.AlipayPayWrapper;
import com.midero.ec.pay.PayWrapper;
import com.midero.ec.pay.UnionPayWrapper;
import com.midero.ec.pay.WXPayWrapper;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的订单-未支付
 * 
 */
public class OrderNoPayActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout alipay_method_layout;
	private RelativeLayout unionpay_method_layout;
	private RelativeLayout wxpay_method_layout;
	private ImageView alipay_method_radio;
	private ImageView unionpay_method_radio;
	private ImageView wxpay_method_radio;
	private Button pay_btn;
	/**
	 * Must be present in the intent, because initPage reads orderNo and price from it straight
	 * away.
	 */
	private OrderListDto.Order order;
	TextView tx_order_title;
	TextView tx_pay_money;
	// 1 阿里支付 2 银联支付 3微信支付
	private int payType;

	/**
	 * Stays null until the first pay tap and from then on holds the wrapper made by the most
	 * recent tap.
	 */
	private PayWrapper payWrapper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_no_pay);
		initPage();
	}

	private void initPage() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("支付");
		order = (OrderListDto.Order) getIntent().getSerializableExtra("order");

		tx_order_title = (TextView) findViewById(R.id.tx_order_title);
		tx_order_title.setText(order.orderNo);
		tx_pay_money = (TextView) findViewById(R.id.tx_pay_money);
		// Puts the yuan sign in front of the price as it arrives, with no formatting.
		tx_pay_money.setText("￥"+order.price);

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
		// Selecting Alipay here gives payType a valid value before any tap.
		selectedAliPay();
	}

	private void selectedUnionPayType() {
		alipay_method_radio.setSelected(false);
		unionpay_method_radio.setSelected(true);
		wxpay_method_radio.setSelected(false);
		// The three selectors are the only places payType changes; tapping a row does not touch
		// payWrapper.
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
		switch (v.getId()) {
			case R.id.pay_btn:
				// 去支付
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
		// Runs after the local switch so the base class also sees every click.
		super.onClick(v);
	}

	// 1 阿里支付 2 银联支付 3微信支付
	private void realPay() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("order_no", order.orderNo);
		// Concatenating with an empty string sends payType as its digit, such as "2" for UnionPay.
		paramsMap.put("pay_from", payType + "");
		paramsMap.put("user_id",
				SharePreUtil.getString(OrderNoPayActivity.this, "_userid", ""));

		// Each tap creates a new wrapper; the previous one's receiver is unregistered first.
		if (payWrapper != null) payWrapper.unregisterBoradcastReceiver();
		// The price goes to the wrapper separately from paramsMap, which carries the order number,
		// method and user id.
		if (payType == 1) {
			payWrapper = new AlipayPayWrapper(OrderNoPayActivity.this, order.price,
					PayOrderResultDto.class);
		} else if (payType == 2) {
			payWrapper = new UnionPayWrapper(OrderNoPayActivity.this, order.price,
					PayOrderResultDto.class);
		} else if (payType == 3) {
			payWrapper = new WXPayWrapper(OrderNoPayActivity.this, order.price,
					PayOrderResultDto.class);
		}
		// payType is always 1, 2 or 3 after initPage, so one of the branches above has just
		// assigned a wrapper.
		if (payWrapper != null) {
			payWrapper.sendPayRequest(140,
					1, paramsMap);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request code 10 is passed on only when the current wrapper is a UnionPayWrapper;
			// other codes and wrapper types reach only the base class.
			case 10:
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
		// Releases the receiver of the last wrapper; earlier wrappers were already released in
		// realPay.
		if (payWrapper != null) {
			payWrapper.unregisterBoradcastReceiver();
		}
		super.onDestroy();

	}
}
