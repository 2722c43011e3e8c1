/*
 * Sells membership card products. On first view creation it requests the card list and, for a
 * logged-in user, fills the phone field with the stored username and looks up that number's
 * carrier. Each resume also asks for the user's discount. Every reply comes back through
 * pageBusinessHandler to onRespondData, where the reply's class picks the branch. The selected
 * product is held in currenCosts and the discount reply in dataDto; setDisPrice combines the two
 * into the shown price, so it runs after whichever reply lands. Paying checks login, phone and
 * product, then opens the payment screen with the chosen product and discount.
 */
package com.midero.ec.ui.mian.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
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
import com.midero.ec.bean.dto.ProductDiscountDto;
import com.midero.ec.bean.dto.RechargeMemberProductsDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.ui.activitys.user.LoginActivity;
import com.midero.ec.ui.activitys.user.RechargePayActivity;
import com.midero.ec.ui.adapter.RechargeGridAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.CheckUtil;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.SelectContactUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RechargeMemberFragment extends BaseFragment implements AdapterView.OnItemClickListener, RespondDataHandler, View.OnClickListener {

	private View rootView;
	private GridView gv_item;
	private RechargeGridAdapter adapter;
	private TextView totalPrice;
	private EditText rechargePhone;
	private TextView phoneQc;
	private TextView boundnumber;
	private ImageView bound_user;
	private TextView tx_to_pay;
	TextView favorable_tx;
	TextView discount_tx;

	int selectedPosition = 0;

	/**
	 * The product shown as selected. It is null until the list reply or a grid tap sets it, and
	 * setDisPrice and startToPay read it.
	 */
	private Costs currenCosts;

	public static RechargeMemberFragment newInstance(int status) {
		RechargeMemberFragment newFragment = new RechargeMemberFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached in rootView, so a recreated view keeps its state and
		// initPage, with its requests, runs once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_recharge_member, null);
			initPage(rootView);
		}
		// A view can have only one parent, so the cached view is detached from the container it
		// was last added to before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initPage(View rootView) {
		gv_item = (GridView) rootView.findViewById(R.id.recharge_items);
		gv_item.setVisibility(View.GONE);
		totalPrice = (TextView) rootView.findViewById(R.id.totalPrice);

		phoneQc = (TextView) rootView.findViewById(R.id.phoneQc);
		phoneQc.setVisibility(View.VISIBLE);
		rechargePhone = (EditText) rootView.findViewById(R.id.rechargePhone);

		bound_user = (ImageView) rootView.findViewById(R.id.bound_user);
		bound_user.setOnClickListener(this);

		boundnumber = (TextView) rootView.findViewById(R.id.boundnumber);
		boundnumber.setVisibility(View.VISIBLE);

		tx_to_pay = (TextView) rootView.findViewById(R.id.tx_to_pay);
		tx_to_pay.setOnClickListener(this);

		adapter = new RechargeGridAdapter(getActivity());
		gv_item.setAdapter(adapter);
		gv_item.setOnItemClickListener(this);

		favorable_tx = (TextView) rootView.findViewById(R.id.favorable_tx);

		// The strike-through marks totalPrice as the undiscounted price, shown next to the
		// discounted one in discount_tx.
		totalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		discount_tx = (TextView) rootView.findViewById(R.id.discount_tx);

		// The list request goes out before the login check, so it is sent whether or not a user is
		// logged in.
		getData();
		if (SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
			String userName = SharePreUtil.getString(getActivity(), "_username", "");
			boundnumber.setVisibility(View.VISIBLE);
			// The stored username is used as the number to recharge: getGSD both fills
			// rechargePhone and asks for its carrier.
			getGSD(userName);
		} else {
			boundnumber.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the tapped tile, makes its item the current product, and reprices it with any
		// discount already held.
		adapter.setSelectPostition(position);
		currenCosts = (Costs) adapter.getItem(position);
		totalPrice.setText("￥" + currenCosts.price);
		setDisPrice();
	}

	
	/**
	 * 打折，设置优惠价格
	 * */
	private void setDisPrice() {
		// The discount is on a ten-point scale where 10 or more means no reduction, so the struck
		// original is hidden in that case. For example, a discount of 8 and a price of 50 give
		// 8/10.0*50 = 40.0 in discount_tx, shown beside a struck "￥50". With no discount reply,
		// discount_tx shows the full price.
		if(dataDto!=null &&dataDto.data!=null){
			if(dataDto.data.discount >=10){
				totalPrice.setVisibility(View.GONE);
			}else{
				totalPrice.setVisibility(View.VISIBLE);
			}
			double disPrice = FormatUtil.DoubleFractionDigits(2,(dataDto.data.discount/10.0)*currenCosts.price);
			discount_tx.setText("￥"+disPrice);
		}else{
			totalPrice.setVisibility(View.GONE);
			discount_tx.setText("￥"+currenCosts.price);
		}
	}

	// 根据手机号查询归属地
	private void getGSD(String phone) {
		// A null or empty number sends no request and leaves the field untouched.
		if (phone != null && !"".equals(phone)) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("tel", phone);
			VolleyRequest.sendRequest(getActivity(), pageBusinessHandler, 137,
					1, paramsMap, MobileOpratorMsg.class);
			rechargePhone.setText(phone);
		}
	}

	// 请求会员卡产品列表
	private void getData() {
		// pageBusinessHandler closes this dialog when any reply arrives.
		showProgressDialog(getActivity(), "正在加载数据...", true);
		Map<String, String> paramsMap = new HashMap<String, String>();
		VolleyRequest.sendRequest(getActivity(), pageBusinessHandler, 134,
				1, paramsMap, RechargeMemberProductsDto.class);
	}

	/**
	 * 请求的数据回调
	 */
	@Override
	public void onRespondData(int requestType, Object obj) {
		if (obj instanceof RechargeMemberProductsDto) {
			RechargeMemberProductsDto products = (RechargeMemberProductsDto) obj;
			// On success with a non-empty list, the first card is preselected so a price shows and
			// payment works without a tap. An empty list still makes the grid visible, while a
			// non-zero code hides it.
			if (products.code == 0) {
				if (products.data != null && products.data.wificards != null && products.data.wificards.size() > 0) {
					adapter.setData(products.data.wificards);
					adapter.setSelectPostition(0);
					currenCosts = products.data.wificards.get(0);
					totalPrice.setText("¥" + currenCosts.price);
					setDisPrice();
				}
				gv_item.setVisibility(View.VISIBLE);
			} else {
				gv_item.setVisibility(View.GONE);
			}
		} else if (obj instanceof MobileOpratorMsg) {
			MobileOpratorMsg dataMsg = (MobileOpratorMsg) obj;
			// The carrier reply only sets the label here; it does not change the product list.
			phoneQc.setText(dataMsg.carrier);
		}else if (obj instanceof ProductDiscountDto) {
			// The reply is stored even when its code is non-zero, because setDisPrice and
			// startToPay only check that dataDto and its data are non-null.
			dataDto = (ProductDiscountDto) obj;
			if(dataDto.code ==0){
				// If the discount arrives before the list, there is no product to price yet; the
				// list branch calls setDisPrice itself later.
				if(currenCosts!=null){
					setDisPrice();	
				}
				if(dataDto.data!=null){
					favorable_tx.setVisibility(View.VISIBLE);
					// The same ten-point rule hides the promotion text when there is no reduction.
					// Otherwise the text states this month's recharged total and the discount.
					if(dataDto.data.discount >=10){
						favorable_tx.setVisibility(View.GONE);
					}else{
						favorable_tx.setText("您本月已充值￥"+dataDto.data.totalammount+"，可享受"+dataDto.data.discount+"折优惠");
					}
				}
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bound_user: {
			// changeType is a static field on SelectContactUtil, set before the contact picker
			// opens; the phone fragment sets 2 instead.
			SelectContactUtil.changeType = 1;
			SelectContactUtil.selectContactsConstract(getActivity());
			break;
		}
		case R.id.tx_to_pay: {
			startToPay();
			break;
		}
		}
	}

	private void startToPay() {
		// A logged-out user is sent to login before anything else is checked.
		if (!SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
			startActivity(LoginActivity.class);
			return;
		}
		String phone = rechargePhone.getText().toString();

		if (StringUtil.isEmpty(phone)) {
			DialogUtil.showToast(getActivity(), "请输入充值手机号码！", Toast.LENGTH_SHORT);
			return;
		} else if (!CheckUtil.isMobileNumber(phone)) {
			DialogUtil.showToast(getActivity(), "输入充值手机号码格式不对！", Toast.LENGTH_SHORT);
			return;
		}

		// With no product, or a non-positive price, nothing happens and no message is shown.
		if (currenCosts == null || currenCosts.price <= 0) {
			return;
		}
		Intent payIntent = new Intent(getActivity(), RechargePayActivity.class);
		payIntent.putExtra("total", currenCosts.price);
		payIntent.putExtra("recharge_titile", "WiFi会员卡充值");
		payIntent.putExtra("productId", currenCosts.id);
		payIntent.putExtra("mobile", phone.toString());
		payIntent.putExtra("type", "wificard");
		// 10 is the ten-point "no discount" value, sent when no discount reply is held.
		double disount = 10;
		if(dataDto!=null &&dataDto.data!=null){
			disount = dataDto.data.discount;
		}
		payIntent.putExtra("disount", disount);
		// This is started through the host activity, so the result for request code 11 is
		// delivered to the activity's onActivityResult, not to this fragment's.
		getActivity().startActivityForResult(payIntent, 11);
	}

	// 设置选择的联系人号码
	public void setContact(String num) {
		// A valid number clears the old carrier label and shows the bound marker only when it
		// equals the logged-in username. It then starts a new carrier lookup. Anything else
		// empties the field and shows an error.
		if (!StringUtil.isEmpty(num) && CheckUtil.isMobileNumber(num)) {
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
			DialogUtil.showToastMsg(getActivity(), "请选择正确的手机号码！", Toast.LENGTH_LONG);
		}
	}

	ProductDiscountDto dataDto;

	// 打折等相关接口
	private void getDiscount() {
		// A logged-out user sends no request, so dataDto keeps its old value, which is null on a
		// fresh instance.
		if (SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("user_id", SharePreUtil.getString(getActivity(), "_userid", ""));
			VolleyRequest.sendRequest(getActivity(), pageBusinessHandler, 190,
					1, paramsMap, ProductDiscountDto.class);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		// The discount is refreshed on every resume, and its reply reprices the current product.
		getDiscount();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment.
	 * handleMessage closes the dialog, then hands the message to requestRespondData, which calls
	 * back onRespondData.
	 */
	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, RechargeMemberFragment.this);
		};
	};
}
