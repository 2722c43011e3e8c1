/*
 * Shows up to 50 messages from the first page of the message API in a pull-to-refresh list. Both
 * the first load and each pull call getMessages, which sends the same fixed page request. A
 * successful reply replaces the adapter's data through setData(..., true). The refresh indicator
 * and progress dialog are cleared after every reply, including failed ones.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.MessageCenterDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.MessageCenterAdapter;
import com.midero.ec.utils.FormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RespondDataHandler {
	PullToRefreshListView message_list;
	MessageCenterAdapter messageCenterAdapter;

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, MessageCenterActivity.this);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locked to portrait before the layout is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_message_center);
		initPageView();
		ActivityStackManager.getManager().addActivity(this);
		getMessages();
	}

	private void initPageView() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("消息中心");
		message_list = (PullToRefreshListView) findViewById(R.id.message_list);
		message_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The current time is shown as the last-update label at the moment the
						// pull starts, not when data arrives.
						String label = FormatUtil.getCurrentTime("HH:mm:ss");
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("上次更新 " + label);// 刷新时的操作
						getMessages();
					}
				});
		messageCenterAdapter = new MessageCenterAdapter(this);
		message_list.setAdapter(messageCenterAdapter);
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

	private void getMessages() {
		showProgressDialog("加载数据中...");
		Map<String, String> params = new HashMap<String, String>();
		// Always page 1 with 50 rows, so a refresh reloads the same range and never pages further.
		params.put("pagenum", "1");
		params.put("pagesize", "50");
		VolleyRequest.sendRequest(this, pageBusinessHandler,
				RequestType.GET_MESSAGE,
				Request.Method.POST, params,
				MessageCenterDto.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRespondData(int requestType, Object obj) {
		if (obj instanceof MessageCenterDto) {
			MessageCenterDto msg = (MessageCenterDto) obj;
			// A non-zero code leaves the list as it was, with no message to the user.
			if (msg != null && msg.code == 0) {
				messageCenterAdapter.setData(msg.data, true);
			}
		}
		// Called for every reply so the pull indicator stops even when nothing was loaded.
		message_list.onRefreshComplete();
		closeProgressDialog();
	}
}
