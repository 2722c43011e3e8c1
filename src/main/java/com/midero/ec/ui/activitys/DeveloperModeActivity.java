/*
 * Lets the user pick which WiFi name DeveloperModeUtil stores, with one radio button per name. On
 * open, the stored name selects a button, and every later change of selection writes the matching
 * name straight back. The bottom button only closes the screen.
 */
package com.midero.ec.ui.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.utils.DeveloperModeUtil;

/**
 * 版本切换
 *
 */
public class DeveloperModeActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	RadioGroup groupId ;
	RadioButton newRadio ;
	RadioButton oldRadio ;
	RadioButton oldLTRadio ;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_developer_mode);
		initPage();
		ActivityStackManager.getManager().addActivity(this);
	}

	private void  initPage() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("版本切换");
		
		findViewById(R.id.btn).setOnClickListener(this);
		
		groupId = (RadioGroup) findViewById(R.id.groupId);
		// The listener is set before any button is checked, so opening the screen also writes. A
		// stored "wo.wifi" checks oldLTRadio and stores "WO.WIFI", and an unknown or missing name
		// checks oldRadio and stores "9WIFI".
		groupId.setOnCheckedChangeListener(this);
		newRadio = (RadioButton) findViewById(R.id.newRadio);
		oldRadio = (RadioButton) findViewById(R.id.oldRadio);
		oldLTRadio = (RadioButton) findViewById(R.id.oldLTRadio);
		String wifi_name = DeveloperModeUtil.getWifiName(this);
		if("9WIFI-3".equalsIgnoreCase(wifi_name)){
			newRadio.setChecked(true);
		}else if("9WIFI".equalsIgnoreCase(wifi_name)){
			oldRadio.setChecked(true);
		}else if("WO.WIFI".equalsIgnoreCase(wifi_name)){
			oldLTRadio.setChecked(true);
		}else{
			oldRadio.setChecked(true);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// super.onClick lets the title bar's back button finish this screen as well.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.getCheckedRadioButtonId() == R.id.newRadio){
			DeveloperModeUtil.setWiFiName(this,"9WIFI-3");
		}else if(group.getCheckedRadioButtonId() == R.id.oldRadio){
			DeveloperModeUtil.setWiFiName(this,"9WIFI");
		}else if(group.getCheckedRadioButtonId() == R.id.oldLTRadio){
			DeveloperModeUtil.setWiFiName(this,"WO.WIFI");
		}
	}
}
