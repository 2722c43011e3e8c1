/*
 * Lists products that can be bought with gold coins, shows the user's coin balance, and reloads
 * the list on pull-to-refresh. The list request runs on create and on each refresh; an exchange
 * request sends one product id. Both requests go through bussinessHandler, which closes the
 * progress dialog and ends the refresh animation before onRespondData sorts the response by DTO
 * type. A successful exchange triggers a fresh list request, so the balance and products are
 * fetched again.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.GoldExchangeDto;
import com.midero.ec.bean.dto.GoldExchangeListDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.GoldExchangeAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.briteno.liaolib.lib.mautoloadview.MFrameLayout;
import com.briteno.liaolib.lib.mautoloadview.MptrFrameLayout;

import java.util.HashMap;
import java.util.Map;

/**金币兑换界面
 */
public class GoldExchangeActivity extends BaseActivity implements RespondDataHandler{
	public ListView listView;
	public GoldExchangeAdapter adapter;
	public TextView tx_gold_value;
	MFrameLayout mframelayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gold_exchange);
		initViews();
		getGoldExchargeList();	
		ActivityStackManager.getManager().addActivity(this);
	}
	
	private void initViews(){
		initTitleBarViews(this, this);
		titleTx.setText(getResources().getString(R.string.gold_str)+"兑换");
		titleBarViewShow(View.VISIBLE, View.GONE);
		tx_gold_value=(TextView)findViewById(R.id.tx_gold_value);
		listView = (ListView)this.findViewById(R.id.list);	
		adapter=new GoldExchangeAdapter(GoldExchangeActivity.this);
		listView.setAdapter(adapter);
		mframelayout=(MFrameLayout)this.findViewById(R.id.mframelayouts);
		// This activity is registered as the pull-to-refresh handler, so onRefreshBegin runs when
		// the user pulls the list down.
		mframelayout.setPtrHandler(this);
	}
	
	@Override
	public void onRefreshBegin(MptrFrameLayout frame) {
		getGoldExchargeList();	
	}
	
	@SuppressLint("HandlerLeak")
	private  Handler bussinessHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog and the refresh indicator are reset on every response, whichever of the
			// two requests it answers.
			closeAutoProgressDialog();
			mframelayout.refreshComplete();
			requestRespondData(msg, GoldExchangeActivity.this);
		}
	};

	@Override
	public void onRespondData(int requestType, Object obj) {
		if (obj instanceof GoldExchangeListDto) {
			GoldExchangeListDto dataDto = (GoldExchangeListDto) obj;
			if (dataDto != null ) {
				if(dataDto.code==0){
					if(dataDto.data!=null){
						tx_gold_value.setText(dataDto.data.userGolds+"个");
						// An empty or missing product list leaves the adapter as it was, while the
						// balance text is still updated.
						if (dataDto.data.goldProducts != null&&dataDto.data.goldProducts.size() > 0) {
							adapter.setData(dataDto.data.goldProducts,true);
						}
						
					} else {
						DialogUtil.showToastMsg(GoldExchangeActivity.this,dataDto.msg,Toast.LENGTH_SHORT);
					}
				}else{
					DialogUtil.showToastMsg(GoldExchangeActivity.this,dataDto.msg,Toast.LENGTH_SHORT);
				}
			} 
		} else 	if (obj instanceof GoldExchangeDto) {
			GoldExchangeDto dataDto = (GoldExchangeDto) obj;
				// The server message is shown on both success and failure; only code 0 reloads the
				// list.
				DialogUtil.showToastMsg(GoldExchangeActivity.this,dataDto.msg,Toast.LENGTH_SHORT);
				if(dataDto.code==0){
					getGoldExchargeList();	
				}
			
		}
	}
	/**
	 * 获取金币兑换列表的请求
	 */
	public void getGoldExchargeList() {
		showAutoProgressDialog(getResources().getString(com.briteno.liaolib.R.string.auto_loading));
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The list request carries no parameters.
		VolleyRequest.sendRequest(GoldExchangeActivity.this, bussinessHandler,
				RequestType.GOLD_EXCHANGE_TIME_LIST,
				Request.Method.POST, paramsMap,GoldExchangeListDto.class);
	}
	
	/**
	 * Sends the chosen product's id under "id". The response arrives as a GoldExchangeDto in
	 * onRespondData.
	 */
	public void doGoldExcharge(String productId) {
		showAutoProgressDialog("兑换中...");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", productId);
		VolleyRequest.sendRequest(GoldExchangeActivity.this, bussinessHandler,
				RequestType.GOLD_EXCHANGE,
				Request.Method.POST, paramsMap,GoldExchangeDto.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	
}
