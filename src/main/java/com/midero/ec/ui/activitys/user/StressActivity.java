/*
 * Runs a repeated WiFi login test. The start button reads a count, and each round fetches a login
 * token, authenticates with it and adds one pass or fail record to the list. Requests go out
 * through VolleyRequest with wifiBussinessHandler as the reply handler, and onRespondData picks
 * the next step from the type of each reply. Every final outcome of a round calls checkCount,
 * which queues the next round on startHandler, so rounds run one after another and never overlap.
 * The router field picks the "new" or "old" request pair, and requestStr collects the current
 * round's request and response text for the record's details dialog.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.StressAuthTokenDto;
import com.midero.ec.bean.dto.TokenAuthDto;
import com.midero.ec.bean.dto.WiFiTokenDto;
import com.midero.ec.bean.dto.old.RouterAuthMsg;
import com.midero.ec.bean.dto.old.TokenAuthMsg;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activity.wifi.LatestWiFiBusinessHelper;
import com.midero.ec.ui.activity.wifi.WifiBusinessInterface;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.StressAdapter;
import com.midero.ec.ui.dialog.MyDialog;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.NetUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StressActivity  extends BaseActivity implements RespondDataHandler{

	ListView listView;
	
	StressAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stress_activity);
		router = "new";
		initViews();
	}
	
	
	// Runs the next token request until the requested count is reached
	Handler startHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// startCount counts rounds started. With num 3, the messages take it to 1, 2 and 3,
			// and each of these sends a token request. The fourth message (4 > 3) only makes the
			// button clickable again, so exactly num rounds run.
			switch (msg.what) {
			case 1:
				startCount++;
				if (startCount <= num) {
					getWiFiToken();
					break;
				}
				start_bt.setClickable(true);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Delay in milliseconds between the end of one round and the start of the next.
	 */
	final public int DURATION = 1000;
	Button start_bt;
	EditText count;
	/**
	 * One record per finished round, newest last, shown in the list view through StressAdapter.
	 */
	List<StressAuthTokenDto> list = new ArrayList<StressAuthTokenDto>();
	
	/**
	 * Selects the request pair: "new" uses the token and router auth requests, and "old" uses the
	 * portal ones. onCreate sets it to "new", and any other value makes getWiFiToken and
	 * wifiTokenAuth send nothing.
	 */
	String router = "new";
	
	/**
	 * Text log of the current round. It is cleared when a token request goes out, then gets each
	 * request description and response JSON appended, and setLoggerAuth copies it into the
	 * record's info.
	 */
	StringBuffer requestStr = new StringBuffer();
	
	private void initViews() {
		initTitleBarViews(this,this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("WiFi压力测试");
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new StressAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shows the full request and response log kept for the tapped round; both dialog
				// buttons only hide it.
				final MyDialog dialog = new MyDialog(StressActivity.this,
						"认证记录", list.get(position).info, false);
				dialog.setOnDialogClickListener(new MyDialog.MyDialogOnClicklistener() {

					@Override
					public void sureBtOnClick() {
						dialog.hide();
					}

					@Override
					public void cancelBtClick() {
						dialog.hide();
					}
				});
				dialog.show();
			}
		});
		
		start_bt = (Button) findViewById(R.id.start_bt);
		start_bt.setOnClickListener(this);
		count = (EditText) findViewById(R.id.count);
	}
	
	/**
	 * Rounds started so far. It is reset to 0 on each start so that checkCount fires the first
	 * round without delay.
	 */
	int startCount = 0;
	int num = 0; 
	// The first run starts at once, the following ones after DURATION
	private void checkCount(){
		if(startCount == 0){
			startHandler.sendEmptyMessage(1);
		}else{
			startHandler.sendEmptyMessageDelayed(1,DURATION);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler wifiBussinessHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every request on this screen replies here, and the message is passed to
			// requestRespondData with this activity as the handler of the parsed result.
			closeProgressDialog();
			requestRespondData(msg, StressActivity.this);
		}
	};
	
	public WifiBusinessInterface getWiFiBusinessInstance(){
		return LatestWiFiBusinessHelper.getInstance(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.start_bt:
			// An empty count gives num 0, so the first message moves startCount to 1, which
			// exceeds num, and the button is only made clickable again. Text that is not an
			// integer makes parseInt throw NumberFormatException.
			if(StringUtil.isEmpty(count.getText().toString())){
				num = 0;
			}else{
				num = Integer.parseInt(count.getText().toString());
			}
			// The button stays unclickable until startHandler finds that all num rounds are done.
			start_bt.setClickable(false);
			startCount = 0;
			checkCount();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onRespondData(int requestType, Object obj) {
		// The response JSON is logged before dispatch, so a record written during this call
		// already includes it.
		objectToString(obj);
		
		if (obj instanceof WiFiTokenDto) {// Wifi Token(New)
			WiFiTokenDto dataMsg = (WiFiTokenDto) obj;
			doWifiTokenAuth(dataMsg);
		} else if (obj instanceof RouterAuthMsg) { // Wifi Token(Old)
			RouterAuthMsg dataMsg = (RouterAuthMsg) obj;
			doOldWifiTokenAuth(dataMsg);
		} else if (obj instanceof TokenAuthDto) {// 新版Token验证结果返回
			TokenAuthDto dataMsg = (TokenAuthDto) obj;
			doTokenAuthResult(dataMsg);
		} else if (obj instanceof TokenAuthMsg) {// 旧版版Token验证结果返回
			TokenAuthMsg dataMsg = (TokenAuthMsg) obj;
			doOldTokenAuthResult(dataMsg);
		}
	}
	
	
	private void objectToString(Object obj){
		String jsonStr = new Gson().toJson(obj);
		requestStr.append("返回结果---->" + jsonStr + "\n\n");
	}
	
	
	private void doOldTokenAuthResult(TokenAuthMsg dataMsg){
		if (dataMsg.success) {
			setLoggerAuth("认证成功", true);
		} else {
			setLoggerAuth("认证Token失败", false);
		}
		// Success or failure, the round ends here, so the next one is queued.
		checkCount();
	}
	
	private void doTokenAuthResult(TokenAuthDto dataMsg) {
		// Code 0 means success; either branch ends the round and queues the next.
		if (dataMsg.code == 0) {
			setLoggerAuth("认证成功", true);
			checkCount();
		} else {
			setLoggerAuth("认证Token失败", false);
			checkCount();
		}
	}
	
	private void setLoggerAuth(String msg, boolean isSuccess) {
		// Snapshots the current log into a new record with a timestamp and the router mode, then
		// scrolls the list to the newest entry.
		StressAuthTokenDto auth = new StressAuthTokenDto();
		auth.data = FormatUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		auth.isSuccess = isSuccess;
		auth.msg = msg;
		auth.router = router;
		auth.info = requestStr.toString();
		list.add(auth);
		adapter.notifyDataSetChanged();
		listView.setSelection(list.size() - 1);
	}
	
	public void doWifiTokenAuth(WiFiTokenDto dataMsg) {
		// On success the round goes on to the auth request, and checkCount is not called here
		// because the auth result will call it. A null reply or a nonzero code ends the round as a
		// token failure.
		if (dataMsg != null && dataMsg.code == 0) {
			wifiTokenAuth(wifiBussinessHandler,dataMsg.data.token);
		} else {
			setLoggerAuth("获取Token失败", false);
			checkCount();
		}
	}
	
	/**
	 * 处理旧的路由器拿到登录 Token后，登录认证
	 */
	public void doOldWifiTokenAuth(RouterAuthMsg dataMsg) {

		// A token counts as usable only when success is set, the token is non-empty and auth
		// equals "route"; anything else ends the round as a token failure.
		if (dataMsg != null && dataMsg.success && !StringUtil.isEmpty(dataMsg.token)
				&& "route".equals(dataMsg.auth)) {
			wifiTokenAuth(wifiBussinessHandler,dataMsg.token);
		}else{
			setLoggerAuth("获取Token失败", false);
			checkCount();
		}
	}

	
	
	/**
	 * Sends a round's first request using the mode in router.
	 */
	private synchronized  void getWiFiToken() {
		if ("new".equals(router)) {
			newGetToken(wifiBussinessHandler);
		} else if ("old".equals(router)) {
			getOldWiFiToken(wifiBussinessHandler);
		}
	}
	
	private synchronized void wifiTokenAuth(Handler businessHandler,String token) {
		if ("new".equals(router)) {
			newWifiTokenAuth(businessHandler,token);
		} else if ("old".equals(router)) {
			OldWifiTokenAuth(businessHandler,token);
		}
	}
	
	
	
	private void newGetToken(Handler businessHandler) {
		
		 Map<String, String> paramsMap = new HashMap<String, String>();
		 paramsMap.put("app_id", "1");
	     VolleyRequest.sendRequest(this, businessHandler,
	       RequestType.GET_WIFI_LOGIN_TOKEN, Request.Method.POST,
	       paramsMap,WiFiTokenDto.class);
		
	    // Clearing the log here makes each round's record begin with its token request.
	    requestStr.setLength(0);
		requestStr.append("获取TOKEN请求地址---->http://token.example/eshop-portal/uc/get_token?app_id=1" + "\n\n");
	}

	public void newWifiTokenAuth(Handler businessHandler , String token) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 用户id
		paramsMap.put("userid", SharePreUtil.getString(this,"_userid", ""));
		paramsMap.put("usermac", SharePreUtil.getString(this,"_mac_mew", ""));
		paramsMap.put("userip", NetUtil.getPrivateIP(this));
		paramsMap.put("token", token);
		
		
		// The auth request goes out as GET, and its reply is parsed as TokenAuthDto, which
		// onRespondData hands to doTokenAuthResult.
		VolleyRequest.sendRequest(this, businessHandler,RequestType.ROUTER_AUTH, Request.Method.GET,paramsMap, TokenAuthDto.class);
		
		// The log is appended to, not reset, so it keeps the token request and response ahead of
		// this auth request. The values are read again here rather than taken from paramsMap.
		requestStr.append("认证请求地址----->http://" + NetUtil.getRouterNetGateWay(this) + ":8082" + "/privateauth?" +  "token=" + token + "&userip=" + NetUtil.getPrivateIP(this) + "&userid=" + SharePreUtil.getString(
				this, "_userid", "") + "&usermac=" + SharePreUtil.getString(this, "_mac_mew", "") + "\n\n");
	}
	
	public void getOldWiFiToken(Handler wifiBusinessHandler) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The user is identified by the stored mobile and guid plus the device IP, MAC and
		// gateway, and a stored value that is missing is sent as an empty string.
		paramsMap.put("username", SharePreUtil.getString(this,"_mobile", ""));
		paramsMap.put("guid", SharePreUtil.getString(this,"_guid", ""));
		paramsMap.put("userip", NetUtil.getPrivateIP(this));
		paramsMap.put("usermac", SharePreUtil.getString(this,"_mac_mew", ""));
		paramsMap.put("client", "android");
		paramsMap.put("gatewayip", NetUtil.getRouterNetGateWay(this));

		VolleyRequest.sendRequest(this, wifiBusinessHandler,
				RequestType.ROUTER_AUTH_GET_TOKEN, Request.Method.GET,
				paramsMap, RouterAuthMsg.class);
		// Cleared after sending, so the record for this round starts with the old token request.
		requestStr.setLength(0);
		requestStr.append("获取TOKEN请求地址---->http://portal.example/portal/route/appuserauth.action" + "?gatewayip="+ NetUtil.getRouterNetGateWay(this)
				+ "&client=android"
				+ "&usermac="
				+ SharePreUtil.getString(this, "_mac_mew", "") + "&userip="
				+ NetUtil.getPrivateIP(this) + "&guid="
				+ SharePreUtil.getString(this, "_guid", "") + "&username="
				+ SharePreUtil.getString(this, "_mobile", "")+"\n\n"
				);
	}

	public void OldWifiTokenAuth(Handler wifiBusinessHandler,String token) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 用户id
		paramsMap.put("userid", SharePreUtil.getString(this,"wifi_auth_userid", ""));
		paramsMap.put("usermac", SharePreUtil.getString(this,"_mac_mew", ""));
		paramsMap.put("userip", NetUtil.getPrivateIP(this));
		paramsMap.put("vlan", "0");
		paramsMap.put("wan", "1");
		paramsMap.put("token", token);
		
		// The reply is parsed as TokenAuthMsg, which onRespondData hands to doOldTokenAuthResult.
		VolleyRequest.sendRequest(this, wifiBusinessHandler,
				RequestType.ROUTER_AUTH_TOKEN, Request.Method.GET,
				paramsMap, TokenAuthMsg.class);
		requestStr.append("认证请求地址---->http://portal.example/portal/route/appuserauth.action" 
						+ "?" + "vlan=0" + "&wan=1"
				+ "&token="+ token 
						+ "&userip="+ NetUtil.getPrivateIP(this)
						+ "&usermac="+ SharePreUtil.getString(this, "_mac_mew","") 
						+ "&userid="+ SharePreUtil.getString(this, "wifi_auth_userid", "")+"\n\n"
				);
	}
}
