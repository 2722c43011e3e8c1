/*
 * Sells phone-credit products whose list depends on the number's carrier. A phone number, either
 * the logged-in username on resume or a chosen contact, goes to a carrier lookup. The carrier
 * reply stores carrier and requests products for it, and the product reply fills the grid and
 * preselects the first item. Replies reach onRespondData through pageBusinessHandler and are told
 * apart by class. currenCosts holds the selected product, which startPayPage checks along with the
 * phone before opening the payment screen.
 */
package com.midero.ec.ui.mian.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.Costs;
import com.midero.ec.bean.dto.MobileOpratorMsg;
import com.midero.ec.bean.dto.RechargeMemberPhoneDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.ui.activitys.user.RechargePayActivity;
import com.midero.ec.ui.adapter.RechargeGridAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.CheckUtil;
import com.midero.ec.utils.SelectContactUtil;
import com.midero.ec.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RechargePhoneFragment extends BaseFragment implements AdapterView.OnItemClickListener, RespondDataHandler, View.OnClickListener {

	private View rootView;
	private GridView gv_item;
	private RechargeGridAdapter adapter;
	private TextView totalPrice;
	private EditText rechargePhone;
	private TextView phoneQc;
	private TextView boundnumber;
	private ImageView bound_user;
	private TextView tx_to_pay;

	int selectedPosition = 0;

	private Costs currenCosts;
	/**
	 * The carrier name from the last lookup, sent as the operators parameter of the product
	 * request. It stays empty until a lookup replies.
	 */
	private String carrier = "";

	public static RechargePhoneFragment newInstance(int status) {
		RechargePhoneFragment newFragment = new RechargePhoneFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and bound once per instance, and it is detached from any earlier
		// parent below because a view can have only one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_recharge_member, null);
			initPage(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initPage(View rootView) {
		gv_item = (GridView) rootView.findViewById(R.id.recharge_items);
		gv_item.setVisibility(View.GONE);
		phoneQc = (TextView) rootView.findViewById(R.id.phoneQc);
		phoneQc.setVisibility(View.VISIBLE);
		boundnumber = (TextView) rootView.findViewById(R.id.boundnumber);
		boundnumber.setVisibility(View.VISIBLE);
		bound_user = (ImageView) rootView.findViewById(R.id.bound_user);
		bound_user.setOnClickListener(this);
		tx_to_pay = (TextView) rootView.findViewById(R.id.tx_to_pay);
		tx_to_pay.setOnClickListener(this);
		tx_to_pay.setVisibility(View.VISIBLE);
		rechargePhone = (EditText) rootView.findViewById(R.id.rechargePhone);
		totalPrice = (TextView) rootView.findViewById(R.id.totalPrice);
		adapter = new RechargeGridAdapter(getActivity());
		gv_item.setAdapter(adapter);
		gv_item.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume starts the lookup chain only while the grid is empty, so returning to a filled
		// page keeps the chosen number and product.
		if (adapter.getCount() == 0) {
			if (SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
				String userName = SharePreUtil.getString(getActivity(), "_username", "");
				boundnumber.setVisibility(View.VISIBLE);
				// getGSD fills rechargePhone with the username and asks for its carrier; the
				// carrier reply then loads the products.
				getGSD(userName);
			} else {
				boundnumber.setVisibility(View.GONE);
			}
		}
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap changes only the product and the price; no carrier or discount is involved.
		adapter.setSelectPostition(position);
		currenCosts = (Costs) adapter.getItem(position);
		totalPrice.setText("￥" + currenCosts.price);
	}

	// 根据手机号查询归属地
	private void getGSD(String phone) {
		// A null or empty number sends nothing, so the product list is not reloaded.
		if (phone != null && !"".equals(phone)) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("tel", phone);
			VolleyRequest.sendRequest(getActivity(), pageBusinessHandler, 137,
					1, paramsMap, MobileOpratorMsg.class);
			rechargePhone.setText(phone);
		}
	}

	// 按运营商请求话费产品列表
	private void getData() {
		// 上一个运营商的产品和价格先清掉，新列表请求失败或为空时不会留着被支付
		adapter.setData(null);
		currenCosts = null;
		totalPrice.setText("");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("operators", carrier);
		VolleyRequest.sendRequest(getActivity(), pageBusinessHandler, 135,
				1, paramsMap, RechargeMemberPhoneDto.class);
	}

	/**
	 * 请求的数据回调
	 */
	@Override
	public void onRespondData(int requestType, Object obj) {
		if (obj instanceof RechargeMemberPhoneDto) {
			RechargeMemberPhoneDto products = (RechargeMemberPhoneDto) obj;
			// On code 0, the first product is preselected when the list has items. A non-zero code
			// hides the grid, and because getData already cleared currenCosts, payment stays
			// blocked until a new list arrives.
			if (products.code == 0) {
				if (products.data.huafeis != null && products.data.huafeis.size() > 0) {
					adapter.setData(products.data.huafeis);
					adapter.setSelectPostition(0);
					currenCosts = products.data.huafeis.get(0);
					totalPrice.setText("￥" + currenCosts.price);
				}
				gv_item.setVisibility(View.VISIBLE);
			} else {
				gv_item.setVisibility(View.GONE);
			}
		} else if (obj instanceof MobileOpratorMsg) {
			MobileOpratorMsg dataMsg = (MobileOpratorMsg) obj;
			// Every carrier reply triggers a new product request, so each lookup replaces the list
			// with that carrier's products.
			carrier = dataMsg.carrier;
			phoneQc.setText(carrier);
			getData();
		}
	}

	// 设置选择的联系人号码
	public void setContact(String num) {
		// A valid number shows the bound marker only if it equals the logged-in username, clears
		// the old carrier label, and starts the lookup chain that reloads products.
		if (num != null && CheckUtil.isMobileNumber(num)) {
			phoneQc.setText("");
			if (num.equals(SharePreUtil.getString(getActivity(), "_username", ""))) {
				boundnumber.setVisibility(View.VISIBLE);
			} else {
				boundnumber.setVisibility(View.GONE);
			}
			getGSD(num);
			rechargePhone.setText(num);
			rechargePhone.setSelection(num.length());
		} else {
			rechargePhone.setText("");
			DialogUtil.showToastMsg(getActivity(), "请选择一个正确的手机号码！", Toast.LENGTH_LONG);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bound_user: {
			// This static field on SelectContactUtil is set before the contact picker opens; the
			// member fragment sets 1.
			SelectContactUtil.changeType = 2;
			SelectContactUtil.selectContactsConstract(getActivity());
			break;
		}
		case R.id.tx_to_pay: {
			startPayPage();
			break;
		}
		}

	}

	private void startPayPage() {
		String phone = rechargePhone.getText().toString();
		// The empty check trims the input, so a number made only of spaces is rejected here rather
		// than by the format check.
		if (phone == null || "".equals(phone.trim())) {
			DialogUtil.showToast(getActivity(), "请填写手机号码！", Toast.LENGTH_SHORT);
			return;
		}
		if (!CheckUtil.isMobileNumber(phone)) {
			DialogUtil.showToast(getActivity(), "输入充值手机号码格式不对！", Toast.LENGTH_SHORT);
			return;
		}

		// Returns silently while no product is selected, for example between a carrier change and
		// the arrival of the new list.
		if (currenCosts == null || currenCosts.price <= 0) {
			return;
		}
		Intent payIntent = new Intent(getActivity(), RechargePayActivity.class);
		payIntent.putExtra("total", currenCosts.price);
		payIntent.putExtra("recharge_titile", "话费充值");
		payIntent.putExtra("productId", currenCosts.id);
		payIntent.putExtra("mobile", phone.toString());
		payIntent.putExtra("type", "huafei");
		// This is sent through the host activity, so its onActivityResult receives request code
		// 12; no discount extra is added here.
		getActivity().startActivityForResult(payIntent, 12);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		// No progress dialog is closed here because this fragment never opens one. Each message
		// goes to requestRespondData, which calls back onRespondData.
		public void handleMessage(Message msg) {
			requestRespondData(msg, RechargePhoneFragment.this);
		};
	};
}
