/*
 * Lets the user send a complaint about one order, whose number arrives in the launching intent's
 * order_no extra. Tapping submit posts the order number, the stored user id and mobile, and the
 * typed text. The reply reaches onRespondData through pageBusinessHandler. A success code shows
 * the server message and closes the screen, while any other code shows the message and keeps the
 * form open.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.FeedBackResponseDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单投诉
 *
 */
public class OrderBackActivity extends BaseActivity implements
		RespondDataHandler {

	private TextView tx_order_no;
    private EditText edt_feed_back;
    private Button bt_submit;

	/**
	 * Read once in initPageViews and reused as the order_no parameter of every submission.
	 */
	String order_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_back);
		initPageViews();
		ActivityStackManager.getManager().addActivity(this);
	}

	private void initPageViews(){
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("订单投诉");

		tx_order_no =  (TextView) findViewById(R.id.tx_order_no);

		order_no = getIntent().getStringExtra("order_no");
		// If the extra is missing, order_no is null and Java string concatenation shows the word
		// null here.
		tx_order_no.setText("待处理订单号:"+order_no);
		edt_feed_back = (EditText) findViewById(R.id.edt_feed_back);

		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	public void feedBackRequest() {
		showProgressDialog("提交客服处理中,请稍候...", true);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("order_no", order_no);
		paramsMap.put("user_id", SharePreUtil.getString(OrderBackActivity.this, "_userid", ""));
		paramsMap.put("mobile", SharePreUtil.getString(OrderBackActivity.this, "_mobile", ""));
		// The text is sent as typed; an empty box is not checked before posting.
		paramsMap.put("msg", edt_feed_back.getText().toString());
		VolleyRequest.sendRequest(this, pageBusinessHandler,
				RequestType.ORDER_FEED_BACK, Request.Method.POST, paramsMap,
				FeedBackResponseDto.class);
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		switch (_id) {
			case R.id.bt_submit:
				feedBackRequest();
				break;
			default:
				break;
		}
		// Runs after the local switch so the base class also sees every click.
		super.onClick(v);
	}
	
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

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog before dispatching, so it goes away whatever the reply
			// holds.
			closeProgressDialog();
			requestRespondData(msg, OrderBackActivity.this);
		}
	};

	@Override
	public void onRespondData(int requestType, Object obj) {
		// Replies of any other type do nothing beyond the dialog already closed in the handler.
		if (obj instanceof FeedBackResponseDto) {
			FeedBackResponseDto dataDto = (FeedBackResponseDto) obj;
			if (dataDto.code == 0) {
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
				// Finishing only on code 0 keeps the typed text on screen for another try after a
				// failure.
				finish();
			} else {
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
			}
		}
	}
}
