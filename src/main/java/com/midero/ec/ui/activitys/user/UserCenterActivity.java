/*
 * Shows a personal-center screen with the user's head image, nickname and mobile above a set of
 * menu rows. onCreate makes this activity the click listener for each row, for the settings button
 * and for the head image, then registers the activity with ActivityStackManager. onResume refills
 * the header from stored SharePreUtil values each time the screen comes back, so a login or logout
 * done elsewhere shows on return. Clicks are matched in onClick and are then always passed on to
 * BaseActivity.onClick.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.views.CircleImageView;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心
 */
@SuppressLint("CutPasteId") 
public class UserCenterActivity extends BaseActivity {

	private TextView nickname_tx, mobile_tx;

	/**
	 * Each of these rows gets this activity as its click listener in initPageViews.
	 */
	private RelativeLayout tx_my_order, ly_my_order, ly_healper, ly_online_service, ly_feedback, ly_receiving;

	private Button bt_set;
	private CircleImageView userIcon;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * These are set only in the logged-out branch of setPageData, to "0" and to an empty string.
	 */
	private TextView tx_my_integral_value, tx_validaty;
	private RelativeLayout tx_groupon_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_center);
		initPageViews();
		ActivityStackManager.getManager().addActivity(this);
	}

	private void initPageViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("个人中心");
		bt_set = (Button) findViewById(R.id.bt_sets);
		bt_set.setOnClickListener(this);
		userIcon = (CircleImageView) findViewById(R.id.iv_userphoto);
		userIcon.setOnClickListener(this);
		nickname_tx = (TextView) findViewById(R.id.nickname_tx);
		mobile_tx = (TextView) findViewById(R.id.mobile_tx);
		tx_groupon_order = (RelativeLayout) findViewById(R.id.tx_groupon_order);
		tx_groupon_order.setOnClickListener(this);
		tx_my_order = (RelativeLayout) findViewById(R.id.tx_my_order);
		tx_my_order.setOnClickListener(this);
		ly_my_order = (RelativeLayout) findViewById(R.id.ly_my_order);
		ly_my_order.setOnClickListener(this);
		ly_receiving = (RelativeLayout) findViewById(R.id.ly_receiving);
		ly_receiving.setOnClickListener(this);
		tx_my_integral_value = (TextView) findViewById(R.id.tx_my_integral_value);
		tx_validaty = (TextView) findViewById(R.id.tx_validaty);
		ly_healper = (RelativeLayout) findViewById(R.id.ly_healper);
		ly_healper.setOnClickListener(this);
		ly_online_service = (RelativeLayout) findViewById(R.id.ly_online_service);
		ly_online_service.setOnClickListener(this);
		ly_feedback = (RelativeLayout) findViewById(R.id.ly_feedback);
		ly_feedback.setOnClickListener(this);
		// 动态获取头像信息
		imageLoader = ImageLoader.getInstance();
		// The same head_pc drawable is passed in all three image slots, so every fallback image
		// the loader uses is the default head.
		options = SysCommonUtil.initDisplayImageOptions(R.drawable.head_pc, R.drawable.head_pc, R.drawable.head_pc);
	}

	private void setPageData() {
		// Reads the stored isLogin flag, false when absent; when it is true, the head image URL,
		// nickname and mobile saved under their keys are shown, with "未知" as the nickname
		// fallback.
		if (SharePreUtil.getBoolean(UserCenterActivity.this, "isLogin", false)) {
			imageLoader.displayImage(SharePreUtil.getString(this, "_head_img_url", ""), userIcon, options);
			nickname_tx.setText(SharePreUtil.getString(this, "_nickname", "未知"));
			mobile_tx.setText(SharePreUtil.getString(UserCenterActivity.this, "_mobile", ""));
		} else {
			// The default head and no mobile are shown, so nothing of an earlier session remains.
			imageLoader.displayImage("", userIcon, options);
			nickname_tx.setText("未登录");
			mobile_tx.setText("");
			tx_my_integral_value.setText("0");
			tx_validaty.setText("");
		}
	}

	@Override
	public void onResume() {
		// This runs before super.onResume on every resume, not only the first, so the header
		// follows the stored login state each time the screen is shown.
		setPageData();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only update_password_layout is matched here; clicks on the rows and buttons registered
		// in initPageViews fall to default and are left to BaseActivity.onClick below.
		switch (v.getId()) {
		case R.id.update_password_layout:
			startActivity(new Intent(UserCenterActivity.this, UpdatePassWordActivity.class));
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
