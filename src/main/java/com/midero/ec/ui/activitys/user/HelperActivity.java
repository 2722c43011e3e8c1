/*
 * Help center screen with two entries: one opens the phone dialer with the service number filled
 * in, and the other opens CommonWebViewActivity with a title and the common-questions page.
 */
package com.midero.ec.ui.activitys.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.web.CommonWebViewActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description 帮助中心
 */
public class HelperActivity extends BaseActivity {
	private TextView tx_service_dial;
	private TextView tx_office_question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_helper);
		initPageViews();
		ActivityStackManager.getManager().addActivity(this);
	}

	private void initPageViews(){
		initTitleBarViews(this,this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("帮助中心");
		tx_service_dial=(TextView)this.findViewById(R.id.tx_service_dial);
		tx_service_dial.setOnClickListener(this);
		tx_office_question=(TextView)this.findViewById(R.id.tx_office_question);
		tx_office_question.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking starts here and is paired with the
		// MobclickAgent.onPause call below.
		MobclickAgent.onResume(this);       
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		switch (viewId) {
		case R.id.tx_service_dial:
			// ACTION_DIAL only opens the dialer with the number filled in. The user still places
			// the call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:400-0000-000"));
			startActivity(intent);
			break;
		case R.id.tx_office_question:
			Intent ii = new Intent(this,
					CommonWebViewActivity.class);
			ii.putExtra("title",
					"常见问题");
			ii.putExtra("url",
					"http://203.0.113.10:3030/eshop-portal/uc/get_problemlist");
			startActivity(ii);
			
			break;

		default:
			break;
		}
		
		// The base class's click handling runs after this switch, for every view, including the
		// two handled above.
		super.onClick(v);
	}

}
