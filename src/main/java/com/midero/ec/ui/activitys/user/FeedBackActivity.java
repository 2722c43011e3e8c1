/*
 * Feedback page: the user types a message and submits it, and up to three recent feedback entries
 * are shown above a footer button that opens the full history. A submit first validates the input.
 * It then either switches on developer mode for the special input "dev" or posts the text. Both
 * the submit and the history load reply to pageBusinessHandler, which closes the dialog and hands
 * over to onRespondData. A successful submit reloads the history, and onResume reloads it each
 * time the page comes to the front.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.FeedBackHistoryDto;
import com.midero.ec.bean.dto.FeedBackResponseDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.FeedBackListAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.DeveloperModeUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements RespondDataHandler, AdapterView.OnItemClickListener{
	
	
	private EditText edt_feed_back;
	
	private Button bt_submit;
	
	ListView feedback_list;
	
	View list_top;
	
	FeedBackListAdapter adapter;
	
	/**
	 * Backing list shared with the adapter; it is filled in place and followed by
	 * notifyDataSetChanged, so it must never be swapped for another object.
	 */
	List<FeedBackHistoryDto.FeedBackhistoryEntity> list = new ArrayList<FeedBackHistoryDto.FeedBackhistoryEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feed_back);
		initPageViews();
		ActivityStackManager.getManager().addActivity(this);
	}
	private void initPageViews(){
		initTitleBarViews(this,this); //设置标题栏view信息
		titleBarViewShow(View.VISIBLE,View.GONE);
		titleTx.setText("意见反馈");
		
		edt_feed_back = (EditText)findViewById(R.id.edt_feed_back);

		feedback_list = (ListView) findViewById(R.id.feedback_list);
		feedback_list.setOnItemClickListener(this);
		list_top = findViewById(R.id.list_top);
		
		View footer = View.inflate(this, R.layout.act_feedback_list_footer, null);
		Button sb_bt = (Button) footer.findViewById(R.id.sb_bt);
		sb_bt.setOnClickListener(this);
		adapter = new FeedBackListAdapter(this, list);
		// The footer is added before setAdapter, because older Android ListView versions reject
		// addFooterView after an adapter is set.
		feedback_list.addFooterView(footer);
		feedback_list.setAdapter(adapter);
		
		bt_submit = (Button)findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		
		// The list and its heading stay hidden until a history reply holds at least one entry.
		feedback_list.setVisibility(View.GONE);
		list_top.setVisibility(View.GONE);
	}
	/**
	 * 数据反馈请求操作
	 */
	public void feedBackRequest(){
		if(validetaInputData()){
			// When the trimmed input is exactly "dev", nothing is sent: developer Wi-Fi settings
			// are enabled through DeveloperModeUtil and the page closes.
			if ("dev".equals(edt_feed_back.getText().toString().trim())) {
				DialogUtil.showToast(this, "开发模式已开启！", Toast.LENGTH_SHORT);
				DeveloperModeUtil.setEnabledWifiSet(this, true);
				finish();
			} else {
				showProgressDialog("数据请求中,请稍候...", true);
				Map<String, String> paramsMap = new HashMap<String, String>();
				// The untrimmed text is sent as "memo"; trimming is only used for the "dev" check.
				paramsMap.put("memo", edt_feed_back.getText().toString());
				VolleyRequest.sendRequest(this, pageBusinessHandler, RequestType.FEED_BACK, Request.Method.POST, paramsMap, FeedBackResponseDto.class);
			}
		}
	}
	
	/**
	 * 判断输入是否合法
	 */
	public boolean validetaInputData(){	
		boolean isValid = true;
		String inputComment = edt_feed_back.getText().toString();
		// Input that StringUtil.isEmpty rejects produces a long toast and a false result, so no
		// request or dialog is started.
		if(StringUtil.isEmpty(inputComment)){
			DialogUtil.showToastMsg(this, "请输入您要反馈的内容！", Toast.LENGTH_LONG);
			isValid = false;
		}
		return isValid;
	}
	
	@Override
	public void onClick(View v) {
		int _id = v.getId();
		switch(_id){
		case R.id.bt_submit:
			feedBackRequest();
			break;
		case R.id.sb_bt:
			SysCommonUtil.isNeedLogin(this, FeedBackHistoryActivity.class);
			break;
		}
		// The base class handles its own clicks after this page's cases; ids not listed here fall
		// through to it.
		super.onClick(v);
	}
	
	private void getData() {
		showProgressDialog(getResources().getString(R.string.loading));
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Only the first page of three entries is asked for, matching the display cap in
		// onRespondData.
		paramsMap.put("pagenum", "1");
		paramsMap.put("pagesize", "3");
		VolleyRequest.sendRequest(this, pageBusinessHandler, RequestType.FEEDBACK_HISTORY, Request.Method.POST, paramsMap, FeedBackHistoryDto.class);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Loading in onResume, not onCreate, refreshes the preview when the user returns from the
		// history or detail pages.
		getData();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);	
	}
	
	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler(){
		public void handleMessage(Message msg) {
			closeProgressDialog(); //关闭进度对话框
			requestRespondData(msg,FeedBackActivity.this); //请求数据处理
		};
	};

	@Override
	public void onRespondData(int requestType, Object obj) {
		if(obj instanceof FeedBackResponseDto){
			FeedBackResponseDto dataDto = (FeedBackResponseDto)obj;
			if(dataDto.code == 0){
				DialogUtil.showToastMsg(this,"反馈成功,感谢您提供宝贵意见。",Toast.LENGTH_LONG);
				// After a successful submit the history is reloaded so the new entry can appear,
				// and the input box is cleared.
				getData();
				edt_feed_back.setText("");
			}else{
				DialogUtil.showToastMsg(this,dataDto.msg,Toast.LENGTH_LONG);
			}
		} else if(obj instanceof FeedBackHistoryDto){
			FeedBackHistoryDto dataDto = (FeedBackHistoryDto)obj;
			if (dataDto.code == 0) {
				if (dataDto.data != null) {
					list.clear();
					// At most three entries are copied even if the server returns more; for
					// example, five entries in data give a list of three.
					for(int i = 0,max = 3; i < dataDto.data.size() && i < max; i++){
						list.add(dataDto.data.get(i));
					}
					adapter.notifyDataSetChanged();
					if (list.size() > 0) {
						feedback_list.setVisibility(View.VISIBLE);
						list_top.setVisibility(View.VISIBLE);
					}
				} else {
					feedback_list.setVisibility(View.GONE);
					list_top.setVisibility(View.GONE);
				}
			} else{
				feedback_list.setVisibility(View.GONE);
				list_top.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opening an entry's detail needs the "isLogin" preference to be true; otherwise the login
		// page opens instead.
		if(SharePreUtil.getBoolean(FeedBackActivity.this, "isLogin", false)){
			FeedBackHistoryDto.FeedBackhistoryEntity entity = adapter.getItem(position);
			Intent intent = new Intent(FeedBackActivity.this, FeedBackHistoryDetailActivity.class);
			intent.putExtra("obj", entity);
			startActivity(intent);
		} else {
			Intent intent = new Intent(FeedBackActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}
}
