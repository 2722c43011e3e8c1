/*
 * Hosts three recharge pages in a ViewPager, with a row of three tab labels kept in step with it.
 * Tab taps and page swipes both go through switchTab, which highlights the label at that index and
 * moves the pager there. Indices 0, 1 and 2 must therefore match the order of fragmentList. A
 * contact picked from the phone book returns through onActivityResult, and its number is handed to
 * the member page or the member card page.
 */
package com.midero.ec.ui.activitys.user;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.MyFragmentPagerAdapter;
import com.midero.ec.ui.mian.fragments.RechargeMemberCardFragment;
import com.midero.ec.ui.mian.fragments.RechargeMemberFragment;
import com.midero.ec.ui.mian.fragments.RechargeTimeFragment;
import com.midero.ec.utils.SelectContactUtil;
import com.midero.ec.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 充值中心
 * 
 */
public class RechargeCenterActivity extends BaseActivity  {

	/**
	 * 会员充值
	 */
	TextView memberReccharge;
	TextView flowReccharge;

	TextView phoneReccharge;
	/**
	 * 时间充值
	 */
	TextView reccharge_time;
	/**
	 * 会员卡充值
	 */
	TextView memberCardReccharge;

	ViewPager mViewPager;

	/**
	 * Kept as fields so onActivityResult can pass a picked contact number to them.
	 */
	RechargeMemberFragment firstFragment;
	RechargeTimeFragment secondFragment;
	RechargeMemberCardFragment fourFragment;

	ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge_center);
		initPage();
		initViewPagerFragment();
	}

	private void initPage() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("充值中心");
		memberReccharge = (TextView) findViewById(R.id.memberReccharge);
		memberReccharge.setOnClickListener(new TabListener(0));
		memberCardReccharge = (TextView) findViewById(R.id.memberCardReccharge);
		memberCardReccharge.setOnClickListener(new TabListener(1));
		reccharge_time = (TextView) findViewById(R.id.reccharge_time);
		reccharge_time.setOnClickListener(new TabListener(2));
	}


	private void initViewPagerFragment(){
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Emptied before filling so the list holds exactly the three pages in tab order.
		fragmentList.clear();

		firstFragment = RechargeMemberFragment.newInstance(0);
		fourFragment = RechargeMemberCardFragment.newInstance(2);
		secondFragment = new RechargeTimeFragment();

		// The add order sets the pager index: member at 0, member card at 1 and time at 2,
		// matching the TabListener indices in initPage.
		fragmentList.add(firstFragment);
		fragmentList.add(fourFragment);
		fragmentList.add(secondFragment);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));

		// Starts on the member page with its label highlighted.
		switchTab(0);
	}

	public void switchTab(int tab) {
		boolean selected1 = false;
		boolean selected2 = false;
		boolean selected3 = false;
		// An index other than 0, 1 or 2 leaves all three labels unhighlighted.
		switch (tab) {
			case 0:
				selected1 = true;
				break;
			case 1:
				selected2 = true;
				break;
			case 2:
				selected3 = true;
				break;
			default:
				break;
		}
		memberReccharge.setSelected(selected1);
		memberCardReccharge.setSelected(selected2);
		reccharge_time.setSelected(selected3);
		mViewPager.setCurrentItem(tab);
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Swiping updates the labels through the same method a tab tap uses.
			switchTab(pos);
		}
	}

	public class TabListener implements View.OnClickListener {
		private int index = 0;

		public TabListener(int tabIndex) {
			// Fixed when built; each label gets its own listener holding its page index.
			this.index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			switchTab(index);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1:
				// Only a confirmed pick is handled; a cancelled pick leaves both pages unchanged.
				if (resultCode == RESULT_OK) {
					final Uri contactData = data.getData();
					// Reads the picked contact's row, and the number lookup expects the cursor on
					// its first row.
					final Cursor cursor = managedQuery(contactData, null, null, null, null);
					cursor.moveToFirst();
					String num = SelectContactUtil.getContactPhone(RechargeCenterActivity.this, cursor);
					// Empty results are dropped; otherwise all spaces are removed, so 12 34 56
					// becomes 123456.
					if(!StringUtil.isEmpty(num)){
						// 去掉 空格
						num = num.replace(" ", "");

						// changeType 1 sends the number to the member page and 4 to the member
						// card page; any other value drops it.
						if (SelectContactUtil.changeType == 1) {
							firstFragment.setContact(num);
						} else if (SelectContactUtil.changeType == 4) {
							fourFragment.setContact(num);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}




}
