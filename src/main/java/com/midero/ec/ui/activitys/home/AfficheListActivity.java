/*
 * Lists announcements fetched from the server in a pull-to-refresh list; tapping one opens
 * AfficheDetailActivity with the item as an extra. Each fetch shows a progress dialog and sends a
 * POST through VolleyRequest. The reply comes back through businessDataHandler to onRespondData,
 * which fills the adapter or shows a toast.
 */
package com.midero.ec.ui.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.AfficheListDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.AfficheListAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.SharePreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告列表
 */

public class AfficheListActivity extends BaseActivity implements AdapterView.OnItemClickListener,RespondDataHandler {

	PullToRefreshListView listView;
	AfficheListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_affiche_list);
		initViews();
		ActivityStackManager.getManager().addActivity(this);
	}
	
	private void initViews(){
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("公告列表");
		
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		
		adapter = new AfficheListAdapter(this);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull runs the same request as the first load.
				getAfficheList();
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads only while the list is empty, so returning from a detail screen keeps the current
		// data.
		if (adapter.getCount() == 0)
			getAfficheList();
	}
	
	private void getAfficheList(){
		showProgressDialog(getResources().getString(R.string.loading));
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Always asks for page 1 with up to 50 items; nothing requests later pages.
		paramsMap.put("pagenum", "1");
		paramsMap.put("pagesize", "50");
		// Sent as an empty string unless the stored isLogin flag is true.
		String user_id = "";
		if(SharePreUtil.getBoolean(this, "isLogin", false))
			user_id = SharePreUtil.getString(this, "_userid", "");
		paramsMap.put("user_id", user_id);
		
		VolleyRequest.sendRequest(this, businessDataHandler, RequestType.AFFICHE_LIST, Request.Method.POST, paramsMap, AfficheListDto.class);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list's pull-to-refresh header takes position 0
		AfficheListDto.AfficheEntity entity = (AfficheListDto.AfficheEntity) adapter.getItem(position - 1);
		Intent intent = new Intent(this, AfficheDetailActivity.class);
		intent.putExtra("obj", entity);
		startActivity(intent);
	}

	Handler businessDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog opened in getAfficheList before the reply is parsed, whether it
			// succeeded or failed.
			closeProgressDialog();
			requestRespondData(msg, AfficheListActivity.this);
		}
	};
	
	@Override
	public void onRespondData(int requestType, Object obj) {
		// Stops the refresh spinner first, so it ends whatever the outcome.
		listView.onRefreshComplete();
		if (obj instanceof AfficheListDto) {
			AfficheListDto dataDto = (AfficheListDto) obj;
			if (dataDto.code == 0) {
				
				// A code of 0 means success, and the messageTop list goes to the adapter.
				adapter.setData(dataDto.data.messageTop, true);
				
			} else {
				// The empty-string prefix turns a null msg into the text null instead of throwing.
				DialogUtil.showToast(this, "" + dataDto.msg, Toast.LENGTH_SHORT);
			}
		} else {
			// Any reply that is not an AfficheListDto shows the generic load error toast.
			DialogUtil.showToast(this, getResources().getString(R.string.load_error), Toast.LENGTH_SHORT);
		}
	}

}
