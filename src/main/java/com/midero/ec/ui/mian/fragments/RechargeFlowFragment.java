/*
 * Lets the user enter or pick a phone number, looks up its carrier, loads that carrier's data-flow
 * packages into a grid and starts payment for the chosen package. A number reaches getGSD from
 * typing (exactly 11 characters), from the logged-in username on resume, or from setContact; the
 * carrier reply then triggers getData, whose package reply fills the grid and preselects the first
 * item. Both requests share pageBusinessHandler, and onRespondData tells them apart by the reply's
 * type. The shared field total holds the selected price; getData sets it to 0 before each load,
 * and startPayPage opens the payment screen only when it is above 0.
 */
package com.midero.ec.ui.mian.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.midero.ec.bean.dto.RechargeMemberFlowDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.ui.activitys.user.RechargePayActivity;
import com.midero.ec.ui.adapter.RechargeGridAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.CheckUtil;
import com.midero.ec.utils.SelectContactUtil;
import com.midero.ec.utils.SharePreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 流量充值
 *
 */
public class RechargeFlowFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, RespondDataHandler, View.OnClickListener {

	GridView gv_item;
	RechargeGridAdapter adapter;

	TextView phoneQc, boundnumber, totalPrice;
	private ImageView bound_user;
	private EditText rechargePhone;
	TextView tx_to_pay;

	/**
	 * Price of the selected package; 0 means none is selectable and blocks payment.
	 */
	private double total = 0;
	/**
	 * Carrier from the last lookup reply, shown in phoneQc and sent to the package request as
	 * "operators".
	 */
	private String carrier = "";

	View rootView;

	public static RechargeFlowFragment newInstance(int status) {
		RechargeFlowFragment newFragment = new RechargeFlowFragment();
		return newFragment;
	}

	// 电话输入框改变监听
	TextWatcher textChange = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit that leaves exactly 11 trimmed characters starts a lookup, including
			// setText calls made by onResume and setContact, so replacing one digit of a full
			// number looks it up again.
			if (rechargePhone.getText().toString().trim().length() == 11) {
				getGSD(rechargePhone.getText().toString().trim());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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

	/**
	 * 初始化view
	 */
	private void initPage(View rootView) {
		gv_item = (GridView) rootView.findViewById(R.id.recharge_items);
		// The grid stays hidden until a package reply with code 0 arrives.
		gv_item.setVisibility(View.GONE);

		phoneQc = (TextView) rootView.findViewById(R.id.phoneQc);
		phoneQc.setVisibility(View.VISIBLE);

		boundnumber = (TextView) rootView.findViewById(R.id.boundnumber);
		boundnumber.setVisibility(View.VISIBLE);

		bound_user = (ImageView) rootView.findViewById(R.id.bound_user);
		bound_user.setOnClickListener(this);

		tx_to_pay = (TextView) rootView.findViewById(R.id.tx_to_pay);
		tx_to_pay.setOnClickListener(this);

		rechargePhone = (EditText) rootView.findViewById(R.id.rechargePhone);
		rechargePhone.addTextChangedListener(textChange);

		totalPrice = (TextView) rootView.findViewById(R.id.totalPrice);
		adapter = new RechargeGridAdapter(getActivity());
		gv_item.setAdapter(adapter);
		gv_item.setOnItemClickListener(this);
	}

	/**
	 * 
	 * 生命周期方法
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs only while the grid holds no packages, so once a list is loaded, coming back to
		// this screen does not refresh it.
		if (adapter.getCount() == 0) {
			boolean isLogin = SharePreUtil.getBoolean(getActivity(), "isLogin",
					false);
			if (isLogin) {
				String userName = SharePreUtil.getString(getActivity(),
						"_username", "");
				boundnumber.setVisibility(View.VISIBLE);
				// This setText also passes through textChange, which looks up the number again if
				// it has 11 characters.
				rechargePhone.setText(userName);
				getGSD(userName);
			} else {
				gv_item.setVisibility(View.GONE);
				boundnumber.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取手机号归属地
	 * 
	 * @param phone
	 */
	private void getGSD(String phone) {
		// Only null or empty is skipped here; unlike the watcher, no length is required.
		if (phone != null && !"".equals(phone)) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("tel", phone);
			VolleyRequest.sendRequest(getActivity(), pageBusinessHandler,
					137, 1, paramsMap,
					MobileOpratorMsg.class);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection and price follow the tapped item; e.g. a package priced 10 gives total 10 and
		// label "￥10.0", because a double is concatenated.
		adapter.setSelectPostition(position);
		Costs casts = (Costs) adapter.getItem(position);
		totalPrice.setText("￥" + casts.price);
		total = casts.price;
	}

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		public void handleMessage(Message msg) {
			requestRespondData(msg, RechargeFlowFragment.this);
		};
	};

	private void getData() {
		// 上一个运营商的产品和价格先清掉，新列表请求失败或为空时不会留着被支付
		adapter.setData(null);
		total = 0;
		totalPrice.setText("");
		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("operators", carrier);
		VolleyRequest.sendRequest(getActivity(), pageBusinessHandler,
				136, 1, paramsMap,
				RechargeMemberFlowDto.class);

	}

	int selectedPosition = 0;

	@Override
	public void onRespondData(int requestType, Object obj) {
		if (obj instanceof RechargeMemberFlowDto) {
			RechargeMemberFlowDto products = (RechargeMemberFlowDto) obj;
			if (products.code == 0) {
				gv_item.setVisibility(View.VISIBLE);

				// An empty list leaves the grid empty; getData has cleared the previous items and total.
				if (products.data.flows.size() > 0) {
					adapter.setData(products.data.flows);
					// Preselecting the first item keeps the highlighted package, the label and
					// total in step.
					adapter.setSelectPostition(0);
					total = products.data.flows.get(0).price;
					totalPrice.setText("￥" + total);
				}
				gv_item.setVisibility(View.VISIBLE);
			} else {
				// A non-zero code hides the grid; total stays 0 from getData, so payment cannot
				// start.
				gv_item.setVisibility(View.GONE);
			}
		} else if (obj instanceof MobileOpratorMsg) {
			MobileOpratorMsg dataMsg = (MobileOpratorMsg) obj;
			// Each carrier reply clears and reloads the package list for that carrier.
			carrier = dataMsg.carrier;
			phoneQc.setText(carrier);
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.bound_user: { // 如果选择的电话本联系人
			// Set before opening the contact picker; this screen uses 3 and the member-card screen
			// uses 4.
			SelectContactUtil.changeType = 3;
			SelectContactUtil.selectContactsConstract(getActivity());
			break;
		}

		case R.id.tx_to_pay: // 去支付
			startPayPage();
			break;
		}
	}

	/**
	 * 去支付
	 */
	private void startPayPage() {
		// Only emptiness is checked, not the number's format; with total at 0 the tap silently
		// does nothing.
		String phone = rechargePhone.getText().toString();
		if (phone == null || "".equals(phone.trim())) {
			DialogUtil.showToast(getActivity(),
					"请填写手机号码！", Toast.LENGTH_SHORT);
		} else {
			if (total > 0) {
				Intent payIntent = new Intent(getActivity(),
						RechargePayActivity.class);
				payIntent.putExtra("payType", 3);
				payIntent.putExtra("total", total);
				// Started through the activity, so the result with request code 13 is delivered to
				// the activity's onActivityResult, not to this fragment.
				getActivity().startActivityForResult(payIntent, 13);
			}
		}
	}

	/**
	 * 电话本联系人点击事件,选择那个联系人就给哪个联系人充值
	 */
	public void setContact(String num) {
		// For a valid number, the old carrier label is cleared and the "bound" marker is shown
		// only when the number equals the stored username; an invalid pick empties the field,
		// which starts no lookup.
		if (num != null && CheckUtil.isMobileNumber(num)) {
			phoneQc.setText("");
			if (num.equals(SharePreUtil.getString(getActivity(), "_username",
					""))) {
				boundnumber.setVisibility(View.VISIBLE);
			} else {
				boundnumber.setVisibility(View.GONE);
			}

			getGSD(num);
			rechargePhone.setText(num);
			// Puts the cursor after the last digit.
			rechargePhone.setSelection(num.length());
		} else {
			rechargePhone.setText("");
			DialogUtil.showToastMsg(getActivity(),
					"请选择一个正确的手机号码！", Toast.LENGTH_LONG);
		}
	}
}
