/*
 * Points screen with three tabs (all, income, disburse) over a ViewPager holding three
 * UserBalanceFragment pages created with indices 0, 1 and 2. A tab tap and a page swipe both lead
 * to switchTab, which marks one tab as selected and moves the pager to that page. When switchTab
 * moves the pager, onPageSelected calls switchTab again with the same index. The second call finds
 * the page already current, so the cycle stops there.
 */
package com.midero.ec.ui.activitys.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.MyFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyIntegralListActivity extends BaseActivity{
	private ArrayList<Fragment> fragmentList;
	private ViewPager mViewPager;
	private TextView all,income,disburse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_balance);	
		initViews();	
		ActivityStackManager.getManager().addActivity(this);
	}
	public void initViews() {
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("我的积分");
		
		all = (TextView) findViewById(R.id.all);
		all.setOnClickListener(new TabListener(0));
		income = (TextView) findViewById(R.id.income);
		income.setOnClickListener(new TabListener(1));
		disburse = (TextView) findViewById(R.id.disburse);
		disburse.setOnClickListener(new TabListener(2));
		
		initViewPagerFragment();
		// Must run after initViewPagerFragment, because switchTab uses mViewPager.
		switchTab(0);
	}
	
	 private void initViewPagerFragment() {
			mViewPager= (ViewPager)findViewById(R.id.viewpager);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			
			fragmentList = new ArrayList<Fragment>();
			// The index given to each fragment matches its page position and its tab index.
			Fragment firstFragment = UserBalanceFragment.newInstance(0);
			Fragment secondFragment = UserBalanceFragment.newInstance(1);
			Fragment thirdFragment = UserBalanceFragment.newInstance(2);
			
			fragmentList.add(firstFragment);
			fragmentList.add(secondFragment);
			fragmentList.add(thirdFragment);
			
			mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		}
	
	/**
	 * For 0 to 2, exactly one tab is selected. Any other value clears all three tabs, and
	 * ViewPager limits the index to its page range.
	 */
	public void switchTab(int tab) {
	   	boolean allSelected = false;
	   	boolean incomeSelected = false;
	   	boolean disburseSelected = false;
	   	switch (tab) {
	   	    case 0:
	   	    	allSelected = true;
	   	    	break;
	   	    case 1:
	   	    	incomeSelected = true;
	   	    	break;
	   	    case 2:
	   	    	disburseSelected = true;
	   	    	break;
	   	}
	   	all.setSelected(allSelected);
	   	income.setSelected(incomeSelected);
	   	disburse.setSelected(disburseSelected);
	   	mViewPager.setCurrentItem(tab);
	}
	
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
        	switchTab(position);
        }
    }
    
	/**
	 * Each listener keeps the fixed tab index it was created with.
	 */
	public class TabListener implements View.OnClickListener {
	    private int index = 0;
	    public TabListener(int tabIndex) {
	        index = tabIndex;
	    }
	    @Override
	    public void onClick(View v) {
	       	switchTab(index);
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
