/*
 * About page that fills the title bar and a version line, listens for clicks on the link text
 * through the base activity's listener, and reports resume and pause to the analytics agent.
 */
package com.midero.ec.ui.activitys.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity{
	
	private TextView versionTx,link_url_tx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		initPageViews();
		ActivityStackManager.getManager().addActivity(this);
	}
	
	private void initPageViews(){
		initTitleBarViews(this,this); //设置标题栏view信息
		titleBarViewShow(View.VISIBLE,View.GONE);
		titleTx.setText("关于我们");
		versionTx = (TextView)findViewById(R.id.version_tx);
		// The version name is read at runtime and shown as "版本号：(V" + name + ")".
		versionTx.setText("版本号：(V"+VersionUtil.getVersionName(this)+")");
		link_url_tx = (TextView)findViewById(R.id.link_url_tx);
		link_url_tx.setOnClickListener(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// MobclickAgent onResume and onPause are paired in the matching lifecycle callbacks so the
		// analytics session covers only the time the page is in front.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);	
	}
}
