/*
 * Base for tab menus sharing one static FragmentTabHost, so all instances and the static tab calls
 * act on the same host. The constructor runs init, which sets the host up again only when the
 * activity's tabhost view is not the cached one.
 */
package com.midero.ec.ui.activitys;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.taltevik.freewifi.R;
import com.midero.ec.ui.views.FragmentTabHost;

public abstract class TabMenuManager {

	protected FragmentActivity mContext;
	protected static FragmentTabHost mTabHost;
	protected LayoutInflater layoutInflater;
	
	public TabMenuManager(FragmentActivity context){
		this.mContext = context;
		init();
	}
	
	public void init(){
		layoutInflater = LayoutInflater.from(mContext);
		if(mTabHost == null || mTabHost != mContext.findViewById(android.R.id.tabhost)){
			mTabHost = (FragmentTabHost)mContext.findViewById(android.R.id.tabhost);
			mTabHost.setup(mContext, mContext.getSupportFragmentManager(), R.id.realtabcontent);
		}
	}
	
	public static void setCurrentTab(int currentTab){
		mTabHost.setCurrentTab(currentTab);
	}
	
	public static int getCurrentTab(){
		return mTabHost.getCurrentTab();
	}
}
