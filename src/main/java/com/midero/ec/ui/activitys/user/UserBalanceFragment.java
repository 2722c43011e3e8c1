/*
 * Shows the user's integral records in a list, filtered by a status value passed in the fragment
 * arguments. Creating the view reads that status, sets up the list with its adapter, then sends a
 * POST request whose reply arrives on pageBusinessHandler. That handler closes the progress dialog
 * and hands the message with this fragment to requestRespondData, and onRespondData fills the
 * adapter or shows an empty-state label or a toast.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.MyIntegralDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.adapter.MyIntegralListAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.ui.mian.fragments.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的积分
 */
public class UserBalanceFragment extends BaseFragment implements RespondDataHandler {
	ListView listView;
	MyIntegralListAdapter adapter;
	/**
	 * Record filter sent to the server as "status"; it is 0 when there are no arguments or no such
	 * key. onRespondData picks its empty text for the values 0, 1 and 2.
	 */
	int status;
	/**
	 * Neither paging value changes in this class, so each request asks for page 1 with up to 40
	 * entries.
	 */
	int page_num=1;
	int page_size=40;
	TextView tx_msg;
	
	/**
	 * The status goes into the arguments Bundle so that onCreateView can read it back, including
	 * when the system recreates the fragment from its arguments.
	 */
	public static UserBalanceFragment newInstance(int status){
		UserBalanceFragment newFragment=new UserBalanceFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("status",status);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		Bundle bundle=getArguments();
		status=bundle==null?0:bundle.getInt("status");

		View view=inflater.inflate(R.layout.act_user_balance, container, false);
		initView(view);
		// The request is sent each time a view is created, so the list is fetched again whenever a
		// new view is built.
		getUserBalanceDetail();
		return view;
	}

	private void initView(View view) {
		listView=(ListView)view.findViewById(R.id.act_balance_view);
		tx_msg=(TextView)view.findViewById(R.id.tx_msg);
		adapter=new MyIntegralListAdapter(getActivity());
		listView.setAdapter(adapter);
	}

	/**
	 * The no-argument Handler constructor in a field initializer binds this handler to the looper
	 * of the thread that constructs the fragment, so replies are handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler pageBusinessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			requestRespondData(msg, UserBalanceFragment.this);
		}
	};

	/**
	 * 接收服务器响应的数据
	 * 
	 * @param requestType
	 * @param obj
	 */
	@Override
	public void onRespondData(int requestType,Object obj) {
		closeProgressDialog();
		if (obj instanceof MyIntegralDto) {
			MyIntegralDto dataDto = (MyIntegralDto) obj;
			if (dataDto.code == 0) {// 查询成功
				// A null list shows the text for status 0, 1 or 2; for any other status, and for
				// any non-null list, the list goes to the adapter.
				if(status==0&&dataDto.data.integrationList==null){
					tx_msg.setText("暂无积分");
					tx_msg.setVisibility(View.VISIBLE);
				}else if(status==1&&dataDto.data.integrationList==null){
					tx_msg.setText("暂无收入");
					tx_msg.setVisibility(View.VISIBLE);
				}else if(status==2&&dataDto.data.integrationList==null){
					tx_msg.setText("暂无支出");
					tx_msg.setVisibility(View.VISIBLE);
				}else{
					adapter.setData(dataDto.data.integrationList, true);
				}
			}else{
				//提示失败
				DialogUtil.showToastMsg(getActivity(),dataDto.msg,Toast.LENGTH_LONG);
			}
		}else{
			//获取数据失败
			DialogUtil.showToastMsg(getActivity(),"获取数据失败！",Toast.LENGTH_LONG);
		}
	}

	private void getUserBalanceDetail() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pagenum", String.valueOf(page_num));
		paramsMap.put("pagesize", String.valueOf(page_size));
		paramsMap.put("status", status + "");
		VolleyRequest.sendRequest(getActivity(), pageBusinessHandler,
				RequestType.MY_INTEGRAL_LIST, Request.Method.POST, paramsMap, MyIntegralDto.class);
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
