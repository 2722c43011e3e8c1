/*
 * Shows one feedback thread: a header with the original feedback text and submit time, a list of
 * replies loaded from the server, and a box for posting a new reply. The feedback entity arrives
 * as an intent extra, and its id keys both the list request and the reply request. Both requests
 * report back through businessDatahandler, and onRespondData tells them apart by DTO type. A
 * detail DTO fills the adapter; a successful ResultDto from a reply clears the input and reloads
 * the list.
 */
package com.midero.ec.ui.activitys.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.FeedBackHistoryDetailDto;
import com.midero.ec.bean.dto.FeedBackHistoryDto;
import com.midero.ec.bean.dto.ResultDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.FeedBackHistoryDetailAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedBackHistoryDetailActivity extends BaseActivity implements RespondDataHandler{

	ListView listView;
	FeedBackHistoryDetailAdapter adapter;
	FeedBackHistoryDto.FeedBackhistoryEntity entity;
	Button replay_bt;
	EditText replay_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback_his_detail);
		initViews();
		ActivityStackManager.getManager().addActivity(this);
	}
	
	private void initViews(){
		// The launching intent must carry a serializable FeedBackhistoryEntity under "obj". It is
		// read first because the header text and every request use it.
		entity = (FeedBackHistoryDto.FeedBackhistoryEntity)this.getIntent().getExtras().getSerializable("obj");
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("反馈记录");
		listView = (ListView)this.findViewById(R.id.listView1);

		View header = View.inflate(this, R.layout.act_feedback_his_detail_header, null);
		TextView title_tx = (TextView)header.findViewById(R.id.title_tx);
		title_tx.setText(entity.memo);
		TextView time_tx = (TextView)header.findViewById(R.id.time_tx);
		time_tx.setText(FormatUtil.formatDataTime(entity.subTime, "yyyy-MM-dd HH:mm:ss"));
		replay_edit = (EditText)this.findViewById(R.id.replay_edit);
		replay_bt = (Button)this.findViewById(R.id.replay_bt);
		replay_bt.setOnClickListener(this);
		
		// The header is added before setAdapter, which older ListView versions require, and it
		// sits as the first row above the replies.
		listView.addHeaderView(header);
		adapter = new FeedBackHistoryDetailAdapter(this);
		listView.setAdapter(adapter);
		
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The list loads only while the adapter is empty, so coming back to this screen does not
		// refetch. After a reply is posted, onRespondData reloads the list itself.
		if(adapter.getCount()==0)
			getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.replay_bt:
			submitReplay();
			break;
		default:
			break;
		}
	}
	
	
	Handler businessDatahandler = new Handler() {

		public void handleMessage(Message msg) {
			requestRespondData(msg, FeedBackHistoryDetailActivity.this);
		}
	};

	@Override
	public void onRespondData(int requestType, Object obj) {
		// The list and reply requests share one handler, so the response is told apart by its DTO
		// class.
		if (obj instanceof FeedBackHistoryDetailDto) {
			FeedBackHistoryDetailDto dataDto = (FeedBackHistoryDetailDto) obj;
			if (dataDto.code==0) {
				if(dataDto.data!=null){
					adapter.setData(dataDto.data);
				}
			} else {
				// The msg is concatenated with an empty string, so a null msg is shown as the text
				// "null".
				DialogUtil.showToast(this, dataDto.msg + "", Toast.LENGTH_SHORT);
			}
		}else if (obj instanceof ResultDto) {
			ResultDto dataDto = (ResultDto) obj;
			if (dataDto.code==0) {
				// Clears the input and reloads the list so it reflects what the server now returns
				// for this feedback id.
				replay_edit.setText("");
				getData();
			} else {
				DialogUtil.showToast(this, dataDto.msg + "", Toast.LENGTH_SHORT);
			}
		} else {
			DialogUtil.showToast(this, getResources().getString(R.string.load_error), Toast.LENGTH_SHORT);

		}
		
	}
	
	
	private void getData(){
		showProgressDialog(getResources().getString(R.string.loading));
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The id is sent as text; for example, 42 becomes "42".
		paramsMap.put("feedbackId",entity.id+"");
		VolleyRequest.sendRequest(this, businessDatahandler, RequestType.FEEDBACK_HISTORY_DETAIL_LIST, Request.Method.POST, paramsMap,
				FeedBackHistoryDetailDto.class);
	}
	
	private void submitReplay(){
		// Whitespace-only input such as "   " trims to empty, shows the empty-reply toast and
		// sends nothing. Otherwise the same trimmed text is posted under "content" with the
		// feedback id.
		if(StringUtil.isEmpty(replay_edit.getText().toString().trim())){
			DialogUtil.showToast(this, "回复内容不能为空！", Toast.LENGTH_SHORT);
		}else{
			showProgressDialog(getResources().getString(R.string.loading));
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("feedbackId",entity.id+"");
			paramsMap.put("content",replay_edit.getText().toString().trim());
			VolleyRequest.sendRequest(this, businessDatahandler, RequestType.FEEDBACK_REPLAY, Request.Method.POST, paramsMap,
					ResultDto.class);
		}
	}

	

}
