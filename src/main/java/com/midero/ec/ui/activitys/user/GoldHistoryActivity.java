/*
 * Shows a paged history of gold-coin records, with pull-to-refresh and load-more. MTurnPage and
 * the adapter are built on the same list object, so records stored through mTurnPage become the
 * rows the adapter draws after notifyDataSetChanged. getData sends the page number and size that
 * mTurnPage holds. It runs on create, on pull-to-refresh after mTurnPage.init, and through onLoad
 * when the list asks for more. The header's right button opens the exchange screen.
 */
package com.midero.ec.ui.activitys.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.GoldHistoryDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.GoldHistoryAdapter;
import com.midero.ec.utils.SysCommonUtil;
import com.briteno.liaolib.lib.refreshview.MRefreshViewUltraPtr;
import com.briteno.liaolib.lib.refreshview.OnMRefreshViewListener;
import com.briteno.liaolib.lib.views.LoadMoreListView;
import com.briteno.liaolib.lib.views.MEmptyView;
import com.briteno.liaolib.util.MTurnPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**金币记录界面
 */
public class GoldHistoryActivity extends BaseActivity implements RespondDataHandler,LoadMoreListView.ILoadListener{
	MRefreshViewUltraPtr refreshView;
	LoadMoreListView listView;
	GoldHistoryAdapter adapter;
	List<GoldHistoryDto.GoldHistoryEntity> list = new ArrayList<GoldHistoryDto.GoldHistoryEntity>();
	MTurnPage mTurnPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gold_history);
		initViews();	
		getData();
		ActivityStackManager.getManager().addActivity(this);
	}
	
	private void initViews(){
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.VISIBLE);
		titleTx.setText(getResources().getString(R.string.gold_str)+"记录");
		headerRightBt.setText("兑换");
		refreshView=(MRefreshViewUltraPtr)this.findViewById(R.id.mauto_view);
		listView=(LoadMoreListView)this.findViewById(R.id.auto_listView);
		listView.setInterface(this);
		// The page size is 15, and getData sends it as pagesize.
		mTurnPage=new MTurnPage(list, listView, refreshView, 15);
		adapter=new GoldHistoryAdapter(this,list);
		listView.setAdapter(adapter);
	    MEmptyView empty = new MEmptyView(this);
		refreshView.setEmptyView(empty);
		refreshView.setOnMRefreshListener(new OnMRefreshViewListener() {
			
			@Override
			public void onRefresh(View view) {
				// init runs before getData, so the pagenum read in getData comes after the reset.
				mTurnPage.init();
				getData();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.header_right_bt:
			// Opens GoldExchangeActivity through SysCommonUtil.isNeedLogin instead of a plain
			// intent.
			SysCommonUtil.isNeedLogin(this, GoldExchangeActivity.class);
			break;
		default:
			break;
		}
	}

	
	Handler businessDataHandler=new Handler(){
		public void handleMessage(Message msg) {
			closeAutoProgressDialog();
			requestRespondData(msg, GoldHistoryActivity.this);
		};
	};
	
	@Override
	public void onRespondData(int requestType, Object obj) {
		if(obj instanceof GoldHistoryDto){
			GoldHistoryDto dataDto=(GoldHistoryDto)obj;
			if(dataDto.code==0){
				// A success with no data is handled like a failed load, and the method returns
				// before loadListViewDataFinish.
				if(dataDto.data==null){
					mTurnPage.loadFinishError();
					return;
				}else{
					mTurnPage.setList(dataDto.data.goldcoinGift);
				}
				adapter.notifyDataSetChanged();
			}else{
				mTurnPage.loadFinishError();
			}
		}
		// This line is also reached for non-zero codes and for objects of other types, so the
		// list's loading state is finished in those cases too.
		mTurnPage.loadListViewDataFinish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	private void getData(){
		showAutoProgressDialog(getResources().getString(com.briteno.liaolib.R.string.auto_loading));
		Map<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("pagenum", String.valueOf(mTurnPage.getPageNo()));
		paramsMap.put("pagesize", String.valueOf(mTurnPage.getPageSize()));
		VolleyRequest.sendRequest(this, businessDataHandler, RequestType.GOLD_HISTORY_LIST, Request.Method.POST, paramsMap, GoldHistoryDto.class);
	}

	@Override
	public void onLoad() {
		getData();
	}
}
