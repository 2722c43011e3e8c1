/*
 * Shows the outcome of a recharge from three Intent extras (payment method text, amount and a
 * success flag) and offers two exits: the order list or the first home tab.
 */
package com.midero.ec.ui.activitys.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.activitys.DefaultTabMenuManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Title:充值结果显示界面
 */
public class RechargeResultActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 充值支付方式
	 */
	private TextView tx_pay_type;
	
	/**
	 * 充值支付金额
	 */
	private TextView tx_pay_money;

	/**
	 * 查询订单
	 */
	private Button bt_query_order;
	/**
	 * 返回首页
	 */
	private Button bt_go_home;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge_result);
		initPage();
	}

	private void initPage() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		
		//充值支付方式
		String payTypeStr =getIntent().getStringExtra("payType");
		tx_pay_type = (TextView) findViewById(R.id.tx_pay_type);
		// A missing payType extra prints as 支付方式:null, because Java string concatenation turns
		// null into that text.
		tx_pay_type.setText("支付方式:"+payTypeStr);
		
		//充值支付金额
		float payMoney =getIntent().getFloatExtra("payMoney", 0);
		tx_pay_money = (TextView) findViewById(R.id.tx_pay_money);
		// The float is printed as Java formats it, e.g. 42.5 shows as 支付金额:42.5, and a missing
		// extra shows 0.0.
		tx_pay_money.setText("支付金额:"+payMoney);
		
		bt_query_order = (Button) findViewById(R.id.bt_query_order);
		bt_query_order.setOnClickListener(this);
		
		bt_go_home =(Button)findViewById(R.id.bt_go_home);
		bt_go_home.setOnClickListener(this);
		
		//充值结果
		boolean payResult = getIntent().getBooleanExtra("payResult", false);
		// A missing payResult extra counts as failure, so the title reads the failure text.
		if (payResult==true) {
			 titleTx.setText("订单充值成功");
		}else{
			 titleTx.setText("订单充值失败");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Both exits finish this screen, so going back does not return to it. The order button
		// first opens MyOrderListActivity; the home button first selects tab 0 through
		// DefaultTabMenuManager.
		switch (v.getId()) {
		case R.id.bt_query_order://查询订单列表
			Intent intent =new Intent(RechargeResultActivity.this,MyOrderListActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.bt_go_home://返回首页
			//返回tab首页
			DefaultTabMenuManager.setCurrentTab(0);
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
		super.onDestroy();
	}
}
