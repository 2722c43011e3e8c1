/*
 * Lets the user choose which of three ways the app gets the device MAC address and shows the
 * address found that way. The choice lives in the "_mac_method_new_router" preference: 1 for the
 * plain MAC, 2 for the IP-derived one, 3 for the redirect one, the default. setMacMethod reads it
 * at start, shows NetUtil.getMacAddr's result and checks the matching button. Because the listener
 * is registered before that, the check also runs onCheckedChanged, which stores the choice and
 * replaces the text with the chosen method's lookup.
 */
package com.midero.ec.ui.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.utils.NetUtil;
import com.midero.ec.utils.SharePreUtil;

/**
 * Title: 切换MAC地址方式
 */
public class SwitchMacActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	RadioGroup groupId;
	RadioButton newRadio;
	RadioButton oldRadio;
	RadioButton redirRadio;
	TextView tx_mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_switch_mac_mode);
		initPage();
		ActivityStackManager.getManager().addActivity(SwitchMacActivity.this);
	}

	private void initPage() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("查看本机Mac");
		
		groupId=(RadioGroup)findViewById(R.id.groupId);
		// Registered before setMacMethod, so the initial setChecked call already reaches
		// onCheckedChanged.
		groupId.setOnCheckedChangeListener(this );
		newRadio=(RadioButton)findViewById(R.id.newRadio);
		oldRadio=(RadioButton)findViewById(R.id.oldRadio);
		redirRadio=(RadioButton)findViewById(R.id.redirRadio);
		tx_mac=(TextView)findViewById(R.id.tx_mac);
		
		setMacMethod();
	}
	
	
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		super.onClick(v);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// getRouterRedirUrl is called before "_mac_mew" is read; the text shows whatever value is
		// stored at that moment.
		if (group.getCheckedRadioButtonId()==R.id.newRadio){
			NetUtil.getRouterRedirUrl(this);
			tx_mac.setText("重定向MAC地址："+SharePreUtil.getString(this, "_mac_mew", ""));
			SharePreUtil.putInt(this, "_mac_method_new_router", 3);
		}else if(group.getCheckedRadioButtonId()==R.id.oldRadio){
			tx_mac.setText("MAC地址："+NetUtil.getMobileMacAddr(this));
			SharePreUtil.putInt(this, "_mac_method_new_router", 1);
		}else{
			tx_mac.setText("IP反向MAC地址："+NetUtil.getLocalMacAddressFromIp(this));
			SharePreUtil.putInt(this, "_mac_method_new_router", 2);
		}
	}

	/***设置MAC地址方式****/
	private void setMacMethod(){
		// A stored value outside 1–3 checks no button and leaves tx_mac with its layout text.
		int mac_method=SharePreUtil.getInt(this, "_mac_method_new_router", 3);
		String mac=NetUtil.getMacAddr(this);
		if(mac_method==1){
			tx_mac.setText("MAC地址："+mac);
			oldRadio.setChecked(true);
		}else if(mac_method==2){
			tx_mac.setText("IP反向MAC地址："+mac);
			redirRadio.setChecked(true);
		}else if(mac_method==3){
			tx_mac.setText("重定向MAC地址："+mac);
			newRadio.setChecked(true);
		}
	}

	
}
