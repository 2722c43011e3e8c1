/*
 * Redeems a member card for a phone number: the user fills in the phone (prefilled from the
 * logged-in username or set from a contact pick), the card number and the password, and submit
 * checks them in order before sending one request. The reply arrives on pageBusinessHandler, which
 * closes the progress dialog and then hands it to onRespondData; success clears all three fields,
 * while failure shows the server's message. Resume and pause are also reported to the
 * MobclickAgent analytics calls.
 */
package com.midero.ec.ui.mian.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.RechargeMemberCardDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.CheckUtil;
import com.midero.ec.utils.SelectContactUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 会员卡充值
 *
 */
public class RechargeMemberCardFragment extends BaseFragment implements
		View.OnClickListener, RespondDataHandler {

	private ImageView bound_user;
	private EditText memberCard, memberCardPwd;
	private EditText rechargePhone;
	private Button submitBtn;

	/**
	 * Cached so initPage, including the phone prefill, runs only once per fragment instance.
	 */
	private View rootView;

	public static RechargeMemberCardFragment newInstance(int status) {
		RechargeMemberCardFragment newFragment = new RechargeMemberCardFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_recharge_member_card, null);
			initPage(rootView);
		}

		// A reused view may still sit in its old container and must be detached before it can be
		// returned again.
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
		memberCard = (EditText) rootView.findViewById(R.id.memberCard);
		memberCardPwd = (EditText) rootView.findViewById(R.id.memberCardPwd);
		rechargePhone = (EditText) rootView.findViewById(R.id.rechargePhone);

		bound_user = (ImageView) rootView.findViewById(R.id.bound_user);
		bound_user.setOnClickListener(this);

		submitBtn = (Button) rootView.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);

		memberCardPwd.setHintTextColor(getResources().getColor(
				R.color.recharge_member_card_hint_tx));
		memberCard.setHintTextColor(getResources().getColor(
				R.color.recharge_member_card_hint_tx));

		// The prefill happens only when the view is first built; a later login does not update the
		// field.
		boolean isLogin = SharePreUtil.getBoolean(getActivity(), "isLogin",
				false);
		if (isLogin) {
			String userName = SharePreUtil.getString(getActivity(),
					"_username", "");
			setPhone(userName);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.submitBtn:
			submit();
			break;

		case R.id.bound_user: { // 如果选择的电话本联系人
			// Set before opening the contact picker; the flow screen uses 3 for the same call.
			SelectContactUtil.changeType = 4;
			SelectContactUtil.selectContactsConstract(getActivity());
			break;
		}
		}
	}

	/**
	 * 会员卡充值
	 */
	private void submit() {
		// Checks run in order (empty phone, phone format, empty card number, empty password) and
		// the first failure toasts and stops; only the phone's format is checked, and untrimmed
		// text is sent, so " 123 " passes as a card number with its spaces.
		String phone = rechargePhone.getText().toString();
		if (phone == null || "".equals(phone.trim())) {
			DialogUtil.showToast(getActivity(),
					"手机号码不能为空！", Toast.LENGTH_SHORT);
		} else if (!CheckUtil.isMobileNumber(phone)) {
			DialogUtil.showToast(getActivity(),
					"输入充值手机号码格式不对！", Toast.LENGTH_SHORT);
		} else {
			String memberId = memberCard.getText().toString();
			if (memberId == null || "".equals(memberId.trim())) {
				DialogUtil.showToast(getActivity(),
						"卡号不能为空！", Toast.LENGTH_SHORT);
			} else {
				String cardPwd = memberCardPwd.getText().toString();
				if (cardPwd == null || "".equals(cardPwd.trim())) {
					DialogUtil.showToast(getActivity(),
							"密码不能为空！", Toast.LENGTH_SHORT);
				} else {
					// Shown until any reply reaches pageBusinessHandler, which closes it.
					showProgressDialog(getActivity(), "充值中，请稍候...", true);
					Map<String, String> paramsMap = new HashMap<String, String>();
					// Falls back to an empty user id when none is stored.
					paramsMap.put("user_id", SharePreUtil.getString(
							getActivity(), "_userid", ""));
					paramsMap.put("mobile", phone); // 手机号码
					paramsMap.put("cardno", memberId); // 卡号
					paramsMap.put("cardpass", cardPwd); // 卡密码
					VolleyRequest.sendRequest(getActivity(),
							pageBusinessHandler, 120,
							1, paramsMap, RechargeMemberCardDto.class);
				}
			}
		}
	}

	private Handler pageBusinessHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closing before dispatch means the dialog goes away even for replies that
			// onRespondData ignores.
			closeProgressDialog();
			requestRespondData(msg, RechargeMemberCardFragment.this);
		};
	};

	/**
	 * 设置手机号码
	 */
	private void setPhone(String phone) {
		rechargePhone.setText(phone);
	}

	/**
	 * 电话本联系人点击事件,选择那个联系人就给哪个联系人充值
	 */
	public void setContact(String num) {
		// An invalid or null pick empties the phone field and shows a long toast.
		if (num != null && CheckUtil.isMobileNumber(num)) {
			rechargePhone.setText(num);
			rechargePhone.setSelection(num.length());
		} else {
			rechargePhone.setText("");
			DialogUtil.showToastMsg(getActivity(),
					"请选择一个正确的手机号码！", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onRespondData(int requestType, Object obj) {
		// Replies of any other type produce no message; the user sees only the progress dialog
		// close.
		if (obj instanceof RechargeMemberCardDto) {
			RechargeMemberCardDto cardResult = (RechargeMemberCardDto) obj;
			// A code of 0 without data is treated as a failure and shows the server's msg.
			if (cardResult.code == 0 && cardResult.data != null) {
				if (!StringUtil.isEmpty(cardResult.data.adduptime))
					DialogUtil.showToast(getActivity(),
							"会员卡充值成功！充值时长：" + cardResult.data.adduptime,
							Toast.LENGTH_SHORT);
				else
					DialogUtil.showToast(getActivity(), "会员卡充值成功！", Toast.LENGTH_SHORT);
				// The phone is cleared too, so the next redemption needs a number entered again.
				rechargePhone.setText("");
				memberCard.setText("");
				memberCardPwd.setText("");
			} else {
				DialogUtil.showToast(getActivity(),
						cardResult.msg, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 
	 * 生命周期，友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
        // Paired with the onPause call so each visible period of this screen is reported.
        MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
}
