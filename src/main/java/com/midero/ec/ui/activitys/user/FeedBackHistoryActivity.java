/*
 * Full feedback history list with pull-to-refresh and an empty-state view. getData asks for the
 * first page of up to 50 entries on each resume and on each pull. The reply goes to
 * businessDataHandler and then to onRespondData, which replaces the shared list contents and ends
 * the refresh. Tapping a row opens its detail page with the entry passed in the intent.
 */
package com.midero.ec.ui.activitys.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.FeedBackHistoryDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.FeedbackHistoryAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.briteno.liaolib.lib.refreshview.MRefreshViewUltraPtr;
import com.briteno.liaolib.lib.views.MEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackHistoryActivity extends BaseActivity implements RespondDataHandler, AdapterView.OnItemClickListener{
	MRefreshViewUltraPtr mRrefresh;
	ListView mlist;
	/**
	 * List shared with the adapter and replaced in place on each successful reply.
	 */
	List<FeedBackHistoryDto.FeedBackhistoryEntity> list = new ArrayList<FeedBackHistoryDto.FeedBackhistoryEntity>();
	FeedbackHistoryAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback_history);
		initViews();
		ActivityStackManager.getManager().addActivity(this);
	}
	
	private void initViews(){
		initTitleBarViews(this,this); //设置标题栏view信息
		titleBarViewShow(View.VISIBLE,View.GONE); // 设置显示
		titleTx.setText("我的意见反馈");
		
		mRrefresh = (MRefreshViewUltraPtr)findViewById(R.id.mRefreshView);	
		mlist = (ListView)findViewById(R.id.mlist);
		MEmptyView empty = new MEmptyView(this);
				
		// The empty view is shown or hidden in onRespondData based on the list size after each
		// reply.
		mRrefresh.setEmptyView(empty);
		mRrefresh.setOnMRefreshListener(this);
		mlist.setOnItemClickListener(this);
		adapter = new FeedbackHistoryAdapter(this, list);
		mlist.setAdapter(adapter);
	}
	
	@Override
	public void onRefresh(View view){
		// A pull re-runs the same first-page request as onResume; there is no paging beyond page
		// one.
		getData();
	}
	
	// 获取网络请求
	Handler businessDataHandler = new Handler(){
		public void handleMessage(Message msg) {
			closeProgressDialog(); //弹出框
			// Every reply, whatever its outcome, goes to onRespondData, so the refresh indicator
			// is always closed there.
			requestRespondData(msg,FeedBackHistoryActivity.this);
		};
	};
	
	@Override
	public void onRespondData(int requestType, Object obj) {
		closeProgressDialog();
		if(obj instanceof FeedBackHistoryDto){	
			FeedBackHistoryDto dataDto = (FeedBackHistoryDto)obj;
			if(dataDto.code == 0){
				if(dataDto.data != null){
					list.clear();
					list.addAll(dataDto.data);
					adapter.notifyDataSetChanged();
				}
			}else {
				// On a non-zero code the old rows are kept and the message is toasted; appending
				// "" keeps a null msg from being passed as null.
				DialogUtil.showToast(this,dataDto.msg + "",Toast.LENGTH_SHORT);
			}
		} 
		
		// The refresh ends and the empty view is updated for any reply, including one with null
		// data or an error code.
		mRrefresh.refreshComplete();
		if(list.size() == 0){
			mRrefresh.showEmptyView();
		}else{
			mRrefresh.hideEmptyView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}
	
	private void getData() {
		showProgressDialog(getResources().getString(R.string.loading));
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pagenum", "1");
		// First page only, up to 50 entries; older entries beyond that are not reachable from this
		// screen.
		paramsMap.put("pagesize", "50");
		VolleyRequest.sendRequest(this, businessDataHandler,
				RequestType.FEEDBACK_HISTORY, Request.Method.POST, paramsMap, FeedBackHistoryDto.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight to the adapter item because this list has no header views.
		FeedBackHistoryDto.FeedBackhistoryEntity entity = adapter.getItem(position);
		Intent intent = new Intent(FeedBackHistoryActivity.this, FeedBackHistoryDetailActivity.class);
		intent.putExtra("obj", entity);
		startActivity(intent);
	}
}
