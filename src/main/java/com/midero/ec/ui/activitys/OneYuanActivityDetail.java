/*
 * Shows the detail of a one-yuan offer and turns a tap on submit into an order and then a payment
 * screen. onCreate sets up the image loader, binds the views and requests the detail. Both the
 * detail and the order replies go through pageBusinessHandler, which closes the progress dialog
 * and hands them to onRespondData to be dispatched by type. A successful detail reply is kept in
 * actDetailData and rendered; a successful order reply sends its order number, with the kept
 * price, to RechargePayActivity. Ordering needs the detail loaded first: createActvityOrder and
 * toPay do nothing while actDetailData is null.
 */
package com.midero.ec.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.OneYuanActDetailDto;
import com.midero.ec.bean.dto.OneYuanActOrderDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.user.RechargePayActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class OneYuanActivityDetail extends BaseActivity implements RespondDataHandler {
	private OneYuanActDetailDto.OneYuanActDetailBody actDetailData;
	private TextView tx_act_name, tx_price, tx_src_price, tx_act_rules;
	private ImageView img_product;

	protected DisplayImageOptions AdOptions;
	protected ImageLoader imageLoader;
	private Button bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_one_yuan_act);
		init();
		initPageViews();
		initRequestData();
		ActivityStackManager.getManager().addActivity(OneYuanActivityDetail.this);
	}

	private void initPageViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("新人一元购");

		img_product = (ImageView) findViewById(R.id.img_product);
		tx_act_name = (TextView) findViewById(R.id.tx_act_name);
		tx_price = (TextView) findViewById(R.id.tx_price);
		tx_src_price = (TextView) findViewById(R.id.tx_src_price);
		// Paint.setFlags replaces every flag, so anti-aliasing is set again alongside the
		// strike-through on the original price.
		tx_src_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tx_act_rules = (TextView) findViewById(R.id.tx_act_rules);

		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	public void init() {
		imageLoader = ImageLoader.getInstance();
		AdOptions = SysCommonUtil.initDisplayImageOptions(R.drawable.defalut_loading, R.drawable.defalut_loading, R.drawable.defalut_loading);
	}

	public void initRequestData() {
		this.showProgressDialog("数据请求中，请稍候...");
		Map<String, String> paramsMap = new HashMap<String, String>();

		// The detail request takes no parameters. Its response arrives through pageBusinessHandler,
		// which closes the progress dialog.
		VolleyRequest.sendRequest(this, this.pageBusinessHandler, RequestType.ONE_YUAN_ACT_DETAIL, Request.Method.POST, paramsMap, OneYuanActDetailDto.class);
	}

	@Override
	public void onRespondData(int requestType, Object obj) {
		// Detail and order replies are handled alike: code 0 with null data shows a generic error
		// toast, a non-zero code shows the server's msg, and any other object shows the generic
		// toast.
		if (obj instanceof OneYuanActDetailDto) {
			OneYuanActDetailDto dataDto = (OneYuanActDetailDto) obj;
			if (dataDto.code == 0) {
				if (dataDto.data != null) {
					this.setPageDate(dataDto.data);
				} else {
					DialogUtil.showToastMsg(this, "请求服务器数据出错", Toast.LENGTH_LONG);
				}
			} else {
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
			}

		} else if (obj instanceof OneYuanActOrderDto) {
			OneYuanActOrderDto dataDto = (OneYuanActOrderDto) obj;
			if (dataDto.code == 0) {
				if (dataDto.data != null) {
					this.toPay(dataDto.data.order_no);
				} else {
					DialogUtil.showToastMsg(this, "请求服务器数据出错", Toast.LENGTH_LONG);
				}
			} else {
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
			}
		} else {
			DialogUtil.showToastMsg(this, "请求服务器数据出错", Toast.LENGTH_LONG);
		}

	}

	public void setPageDate(OneYuanActDetailDto.OneYuanActDetailBody data) {
		// Kept so createActvityOrder can read the activity id and toPay the price.
		actDetailData = data;
		imageLoader.displayImage(data.imageurl, img_product, AdOptions);
		tx_act_name.setText(data.name);
		tx_price.setText("¥" + FormatUtil.formatFloat(data.price));
		tx_src_price.setText("¥" + FormatUtil.formatFloat(data.src_price));
		// Rules are rendered as HTML; empty rules leave the view's text from the layout.
		if (!StringUtil.isEmpty(data.act_rules)) {
			tx_act_rules.setText(Html.fromHtml(data.act_rules));
		}

	}

	/***
	 * 跳转到支付页面
	 * 
	 * @param orderNo
	 */
	private void toPay(String orderNo) {
		if (actDetailData != null) {
			Intent payIntent = new Intent(this, RechargePayActivity.class);
			// The charged total is the price from the detail reply, not from the order reply; the
			// order number travels under the "productId" key.
			payIntent.putExtra("total", actDetailData.price);
			payIntent.putExtra("recharge_titile", "新人一元购活动");
			payIntent.putExtra("productId", orderNo);
			// Falls back to an empty string when no mobile number is stored.
			payIntent.putExtra("mobile", SharePreUtil.getString(this, "_mobile", ""));
			payIntent.putExtra("type", "activity");
			startActivity(payIntent);
		}
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		switch (_id) {
		case R.id.bt_submit: // 去支付
			createActvityOrder();
			break;
		default:
			break;
		}
		// The base onClick runs after the local switch for every click, bt_submit included.
		super.onClick(v);
	}

	/***
	 * 创建活动订单
	 * 
	 */
	public void createActvityOrder() {
		// 活动详情尚未加载成功时无法下单
		if (actDetailData == null) {
			return;
		}
		this.showProgressDialog("数据请求中，请稍候...");
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The activity comes from the loaded detail and the user from "_userid", an empty string
		// if none is stored.
		paramsMap.put("activity_id", actDetailData.id);
		paramsMap.put("user_id", SharePreUtil.getString(this, "_userid", ""));

		VolleyRequest.sendRequest(this, this.pageBusinessHandler, RequestType.ONE_YUAN_ACT_ORDER, Request.Method.POST, paramsMap, OneYuanActOrderDto.class);
	}

	/*** 处理请求返回的对象 */
	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, OneYuanActivityDetail.this);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
