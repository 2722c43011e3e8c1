/*
 * Shows the signed-in user's orders in a pull-to-refresh list that loads one page at a time from
 * the server. Each request goes out through getOrderList. Its reply comes back through
 * pageBusinessHandler and the base class to onRespondData, which fills the adapter and moves the
 * page counter forward. Pulling down or resuming the screen restarts at page 1, and scrolling to
 * the last row fetches the next page until the server's page count is passed.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.OrderListDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.OrderListAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单列表
 * 
 */
public class MyOrderListActivity extends BaseActivity implements
		RespondDataHandler {

	// 列表
	private PullToRefreshListView act_list_view;
	private OrderListAdapter adapter;

	/**
	 * Next page to request, starting at 1; it only goes up after a reply that contains orders.
	 */
	private int page = 1;
	/**
	 * Page size sent as rows with every request.
	 */
	private int rows = 10;
	/**
	 * Total pages reported by the server; while it is still 0, reaching the last row counts as no
	 * more data because page 1 is greater than 0.
	 */
	private int page_count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_list);
		initViews();
		ActivityStackManager.getManager().addActivity(this);
	}

	public void initViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("我的订单");
		act_list_view = (PullToRefreshListView) findViewById(R.id.act_list_view);
		act_list_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = FormatUtil.getCurrentTime("HH:mm:ss");
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("上次更新 " + label);
						// Reset before the request so the reply is handled as a first page and
						// replaces the list.
						page = 1;
						getOrderList(1, rows);
					}
				});
		act_list_view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// With page_count 3, the first reply leaves page at 2 and scrolling fetches pages
				// 2 and 3; after page 3 arrives page is 4, so this test fails and the toast shows.
				if (page <= page_count) {
					getOrderList(page, rows);
				} else {
					// Turns off pulling from the end so only pull-down refresh remains; nothing
					// shown here sets the mode back to BOTH.
					act_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					DialogUtil.showToast(MyOrderListActivity.this, "没有更多数据了!",
							Toast.LENGTH_SHORT);
				}
			}
		});
		act_list_view.setMode(PullToRefreshBase.Mode.BOTH);
		ListView actualListView = act_list_view.getRefreshableView();
		registerForContextMenu(actualListView);
		adapter = new OrderListAdapter(this);
		act_list_view.setAdapter(adapter);
	}

	/**
	 * The parameters shadow the fields, so this only sends the given values and never changes the
	 * page counter itself.
	 */
	public void getOrderList(int page, int rows) {
		showProgressDialog("加载中...", true);
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Sends an empty string when no user id is stored.
		paramsMap.put("user_id",
				SharePreUtil.getString(MyOrderListActivity.this, "_userid", ""));
		paramsMap.put("page", Integer.toString(page));
		paramsMap.put("rows", Integer.toString(rows));
		VolleyRequest.sendRequest(this, pageBusinessHandler,
				RequestType.MY_ORDER_LIST, Request.Method.POST, paramsMap,
				OrderListDto.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming reloads from page 1, so returning from another screen shows fresh orders.
		page = 1;
		getOrderList(1, rows);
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
		int _id = v.getId();
		switch (_id) {
			default:
				break;
		}
		super.onClick(v);
	}

	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, MyOrderListActivity.this);
		}
	};

	@Override
	public void onRespondData(int requestType, Object obj) {
		closeProgressDialog();
		if (obj instanceof OrderListDto) {
			// Ends the refresh indicator for both pull-down and load-more requests.
			act_list_view.onRefreshComplete();
			OrderListDto dataDto = (OrderListDto) obj;
            if (dataDto.code == 0) {
                if (dataDto.data!=null &&  dataDto.data.orders != null && dataDto.data.orders.size() > 0) {
                    page_count = dataDto.data.pagecount;
                    // Page 1 passes true to setData and later pages pass false, so a refresh is
                    // told apart from loading more rows.
                    if (page == 1) {//第一次请求
                        adapter.setData(dataDto.data.orders, true);
                    } else {
                        adapter.setData(dataDto.data.orders, false);
                    }
                    // Moves the counter to the next page only after orders arrive.
                    page++;
                } else {
                    // Also reached when a later page comes back empty, and page then stays
                    // unchanged.
                    act_list_view.setEmptyView(LayoutInflater.from(MyOrderListActivity.this).inflate(R.layout.list_no_data_view, null));
                }
            }else {
                // A non-zero code shows the server's own message instead of loading rows.
                DialogUtil.showToastMsg(this, dataDto.msg, Toast.LENGTH_LONG);
            }
		} else {
			// 请求失败时同样结束刷新
			act_list_view.onRefreshComplete();
			DialogUtil
        .showToastMsg(this, "获取数据失败！", Toast.LENGTH_LONG);
		}
	}
}
