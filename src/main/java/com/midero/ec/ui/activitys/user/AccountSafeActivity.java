/*
 * Shows the account-safety screen, with the title bar's left side shown and its right button
 * hidden, and opens UpdatePassWordActivity when the update-password row is tapped.
 */
package com.midero.ec.ui.activitys.user;

import android.os.Bundle;
import android.view.View;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.ui.activitys.BaseActivity;

/**
 * 账户安全 (settings, after login): the way to 修改密码.
 */
public class AccountSafeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_safe);
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("账户安全");
		findViewById(R.id.tx_update_password).setOnClickListener(this);
		// Registers this screen with the app-wide activity stack manager, after its views are
		// wired.
		ActivityStackManager.getManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tx_update_password)
			startActivity(UpdatePassWordActivity.class);
	}
}
