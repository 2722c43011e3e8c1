/*
 * Daily sign-in screen that shows a month calendar with the signed days marked, the gold balance
 * and the signed-day count, and a button that signs the user in for today. doGetSignList and
 * doSign both post through VolleyRequest with pageBusinessHandler as the reply target. That
 * handler ends the loading dialog and the pull-to-refresh, then hands the message to
 * requestRespondData with this activity as the RespondDataHandler. onRespondData then branches on
 * the response type. A successful sign-in is not drawn locally: it triggers a fresh doGetSignList,
 * so the calendar, count and button always come from the list response.
 */
package com.midero.ec.ui.activitys.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.SignDto;
import com.midero.ec.bean.dto.SignListDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.activitys.user.GoldExchangeActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.ui.views.SignCalendar;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.briteno.liaolib.lib.mautoloadview.MFrameLayout;
import com.briteno.liaolib.lib.mautoloadview.MptrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignActivity extends BaseActivity implements RespondDataHandler,
		SignCalendar.OnCalendarDateChangedListener {

	/**
	 * Pull-to-refresh container; its refresh re-runs doGetSignList and is closed in
	 * pageBusinessHandler on every reply.
	 */
	MFrameLayout auto_sign;

	/**
	 * 月
	 */
	private TextView popupwindow_calendar_month;

	/**
	 * 剩余金币
	 */
	private TextView tx_gold;

	/**
	 * 已经签到天数
	 */
	private TextView tx_signed_day;
	/**
	 * 签到
	 */
	private Button btn_signIn;

	private SignCalendar calendar;

	/**
	 * Shared "yyyy-MM-dd" formatter used only by setSignToday to build the calendar mark key for
	 * today.
	 */
	SimpleDateFormat datefarmat = new SimpleDateFormat("yyyy-MM-dd");

	TextView month_tx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sign);
		// Views must be bound before the first request is sent, because the reply handler touches
		// auto_sign, the calendar and the text views.
		initViews();
		doGetSignList();
		ActivityStackManager.getManager().addActivity(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.VISIBLE); // 设置标题栏view信息
		titleTx.setText("每日签到");
		headerRightBt.setText("兑换");

		tx_gold = (TextView) findViewById(R.id.gold);
		tx_signed_day = (TextView) findViewById(R.id.tx_signed_day);
		popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		btn_signIn = (Button) findViewById(R.id.btn_signIn);
		btn_signIn.setOnClickListener(this);
		calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);
		calendar.setOnCalendarDateChangedListener(this);
		// The header label starts from the calendar's own year and month; later
		// onCalendarDateChanged keeps it in step when the user pages the calendar.
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");

		month_tx = (TextView) findViewById(R.id.month_tx);
		month_tx.setText(calendar.getCalendarMonth() + "月");
		auto_sign = (MFrameLayout) findViewById(R.id.auto_sign);
		auto_sign.setPtrHandler(this);

	}

	@Override
	public void onRefreshBegin(MptrFrameLayout frame) {
		super.onRefreshBegin(frame);
		doGetSignList();
	}

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both the progress dialog and the refresh indicator are closed for every reply,
			// success or failure, before the data is dispatched.
			closeAutoProgressDialog();
			auto_sign.refreshComplete();
			requestRespondData(msg, SignActivity.this);
		}
	};

	@Override
	public void onRespondData(int requestType, Object obj) {
		if (obj instanceof SignListDto) {
			SignListDto dataDto = (SignListDto) obj;
			if (dataDto.code == 0 && dataDto.data != null) {
				// Old marks are cleared first so a reload never leaves marks from an earlier
				// response on the calendar.
				calendar.removeAllMarks();
				setCalender(dataDto.data.signMonth); // 虽接口返回的时间
				tx_gold.setText(dataDto.data.balance + "");
				if (dataDto.data.signLists != null) {
					tx_signed_day.setText("已签到" + dataDto.data.signLists.size()
							+ "天");
				}
				setSignedDate(dataDto.data.signLists); // 设置以前已经签到的日期。
				// The button state comes only from the server's isSign value, never from a local
				// record of a tap.
				setSignEnable(dataDto.data.isSign);
			}
		} else if (obj instanceof SignDto) {
			SignDto dataDto = (SignDto) obj;
			if (dataDto.code == 0) {
				// The page is reloaded rather than patched, so the new mark, count and button
				// state all come from one list response.
				doGetSignList(); // 签到成功后刷新页面
				DialogUtil.showToastMsg(this, "签到成功！", Toast.LENGTH_SHORT);
			} else {
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Moves the calendar to the month in the server's signMonth when it differs from the month
	 * shown. For example, if the value splits on "-" into two parts with month 7 while the
	 * calendar shows 6, the calendar is redrawn at that year and month 7, and month_tx becomes
	 * "7月". A null value, a value with no hyphen, or a split into a count other than two leaves
	 * the calendar as it is. A non-numeric part throws, which is caught and only printed.
	 */
	public void setCalender(String signMonth) {
		try {
			if (signMonth != null
					&& signMonth.indexOf("-") != -1) {
				String[] date = signMonth.split("-");
				if (date.length == 2
						&& calendar.getCalendarMonth() != Integer
								.parseInt(date[1])) {
					calendar.showCalendar(Integer.parseInt(date[0]),
							Integer.parseInt(date[1]));
					month_tx.setText(Integer.parseInt(date[1]) + "月");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns each sign record's day into a "yyyy-MM-dd" string via FormatUtil and adds all of them
	 * as type-0 marks in one call; a null or empty list adds nothing.
	 */
	public void setSignedDate(List<SignListDto.SignDate> signedList) {
		if (signedList != null && signedList.size() > 0) {
			List<String> list = new ArrayList<String>();
			for (SignListDto.SignDate signDate : signedList) {

				String data = FormatUtil.formatDataTime(signDate.day,
						"yyyy-MM-dd");
				list.add(data);
			}
			calendar.addMarks(list, 0);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_signIn:
			doSign();
			break;
		case R.id.header_right_bt:
			gotoGoldExchangePage();
			break;
		}
	}

	private void gotoGoldExchangePage() {
		SysCommonUtil.isNeedLogin(this, GoldExchangeActivity.class);
	}

	public void setSignEnable(int isSigned) {
		// Here 0 means already signed: the button is disabled and given the checked background.
		// Any other value enables it with the selectable background.
		if (isSigned == 0) {
			btn_signIn.setText("已签到");
			btn_signIn.setEnabled(false);
			btn_signIn.setBackgroundResource(R.drawable.sign_bt_checked);
		} else {
			btn_signIn.setText("点击签到");
			btn_signIn.setEnabled(true);
			btn_signIn.setBackgroundResource(R.drawable.sign_bt_selector);
		}
	}

	/**
	 * 签到当天显示记号
	 */
	public void setSignToday() {
		// Marks today's date with the same type-0 mark used for the server's signed days.
		Date today = calendar.getThisday();
		calendar.addMark(datefarmat.format(today), 0);
	}

	/**
	 * 处理日历控件
	 */
	@Override
	public void onCalendarDateChanged(int year, int month) {

		// Only the header label follows the paged month; month_tx is changed only by setCalender.
		popupwindow_calendar_month.setText(year + "年" + month + "月");
	}

	public void doGetSignList() {
		showAutoProgressDialog(getResources().getString(com.briteno.liaolib.R.string.auto_loading));
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The list request is keyed by the current year and month ("yyyy-MM"), not by the month
		// the user has paged to.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		paramsMap.put("date",
				formatter.format(new Date(System.currentTimeMillis())));
		VolleyRequest.sendRequest(this, pageBusinessHandler,
				RequestType.SIGN_LIST, Request.Method.POST, paramsMap,
				SignListDto.class);
	}

	@SuppressLint("SimpleDateFormat")
	public void doSign() {
		showAutoProgressDialog("签到中...");
		Map<String, String> paramsMap = new HashMap<String, String>();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		paramsMap.put("date",
				formatter.format(new Date(System.currentTimeMillis())));

		// The gateway id is read from stored preferences and is empty if none was saved; router is
		// always sent as "new".
		String gwid = SharePreUtil.getString(this, "_gwid", "");
		String router = "new";
		paramsMap.put("gwid", gwid);
		paramsMap.put("router", router);
		VolleyRequest.sendRequest(this, pageBusinessHandler,
				RequestType.USER_SIGN, Request.Method.POST, paramsMap, SignDto.class);
	}
}
