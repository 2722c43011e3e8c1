/*
 * Shows the user's orders in a pull-to-refresh list with paging. MTurnPage holds the page number
 * and the page size of 10, and it is given the same list object as the adapter. A pull-to-refresh
 * calls mTurnPage.init and then requests again. A load-more calls getOrderList with no reset. Each
 * reply is passed to mTurnPage, and loadListViewDataFinish is called at the end of every reply.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.OrderListDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.AOrderListAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.SharePreUtil;
import com.briteno.liaolib.lib.refreshview.MRefreshViewUltraPtr;
import com.briteno.liaolib.lib.refreshview.OnMRefreshViewListener;
import com.briteno.liaolib.lib.views.LoadMoreListView;
import com.briteno.liaolib.lib.views.MEmptyView;
import com.briteno.liaolib.util.MTurnPage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ILoadListener so the list view can call onLoad when more rows are wanted.
 */
public class MOrderListActivity extends BaseActivity implements
		RespondDataHandler, LoadMoreListView.ILoadListener {
	private LoadMoreListView act_list_view;
	MRefreshViewUltraPtr mRefreshView;

	/**
	 * 数据源
	 */
	List<OrderListDto.Order> list = new ArrayList<OrderListDto.Order>();
	/**
	 * 适配器
	 */
	private AOrderListAdapter adapter;
	/**
	 * Must be built in initViews before getOrderList runs, because the request reads its page
	 * number and page size from it.
	 */
	MTurnPage mTurnPage;

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, MOrderListActivity.this);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_order_list);
		initViews();
		// Requested only after initViews, since getOrderList needs mTurnPage.
		getOrderList();
		ActivityStackManager.getManager().addActivity(this);
	}

	public void initViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("我的订单");
		act_list_view = (LoadMoreListView) findViewById(R.id.mlist);
		act_list_view.setInterface(this);
		// Load-more starts switched off.
		act_list_view.setIsLoadMore(false);
		mRefreshView = (MRefreshViewUltraPtr) findViewById(R.id.mRefreshView);

		adapter = new AOrderListAdapter(MOrderListActivity.this,
				R.layout.act_order_list_item, list);
		act_list_view.setAdapter(adapter);

		MEmptyView empty = new MEmptyView(MOrderListActivity.this);
		mRefreshView.setEmptyView(empty);

		// The adapter and mTurnPage share this list, so whatever mTurnPage puts in it is what
		// notifyDataSetChanged shows. Page size is 10.
		mTurnPage = new MTurnPage(list, act_list_view, mRefreshView, 10);

		mRefreshView
				.setOnMRefreshListener(new OnMRefreshViewListener() {

					@Override
					public void onRefresh(View view) {
						// Reset comes first so that the request built next uses the reset page
						// number.
						mTurnPage.init();
						getOrderList();
					}
				});

	}

	/**
	 * user_id comes from "_userid", which the login screen saves; with no saved login an empty
	 * string is sent.
	 */
	public void getOrderList() {
		showProgressDialog("加载中...", true);

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id",
				SharePreUtil.getString(MOrderListActivity.this, "_userid", ""));
		paramsMap.put("page", Integer.toString(mTurnPage.getPageNo()));
		paramsMap.put("rows", Integer.toString(mTurnPage.getPageSize()));
		VolleyRequest.sendRequest(this, pageBusinessHandler,
				RequestType.MY_ORDER_LIST,
				Request.Method.POST, paramsMap,
				OrderListDto.class);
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

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	/**
	 * 请求成功数据回调处理
	 */
	@Override
	public void onRespondData(int requestType, Object obj) {
		// Code 0 with data passes the orders to mTurnPage. Code 0 without data, or a non-zero
		// code, marks the load as failed; the non-zero case also toasts the server msg. Any other
		// object gives a generic failure toast.
		if (obj instanceof OrderListDto) {
			OrderListDto dataDto = (OrderListDto) obj;
			if (dataDto.code == 0) {
				if (dataDto.data != null) {
					mTurnPage.setList(dataDto.data.orders);
					adapter.notifyDataSetChanged();
				} else {
					mTurnPage.loadFinishError();
				}
			} else {
				mTurnPage.loadFinishError();
				DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
			}
		} else {
			DialogUtil.showToastMsg(this, "获取数据失败！", Toast.LENGTH_LONG);
		}
		// Runs on every path, including unexpected reply types, so the list's loading state is
		// always ended.
		mTurnPage.loadListViewDataFinish();
	}

	/***
	 * 加载更多
	 */
	@Override
	public void onLoad() {
		getOrderList();
	}

}
