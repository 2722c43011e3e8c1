/*
 * Builds the fixed four-tab bottom menu for an activity from parallel arrays of fragment classes,
 * icons and labels. The label and message views of the built tabs are kept in static lists, so
 * static methods can set a badge or a message mark from anywhere. Each instance is tied to one
 * activity: getMenuManagerInstance rebuilds it for a new activity, and release clears the statics
 * only for the activity that owns them.
 */
package com.midero.ec.ui.activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ui.mian.fragments.FindWebFragment;
import com.midero.ec.ui.mian.fragments.HomeFragment;
import com.midero.ec.ui.mian.fragments.MsgFragment;
import com.midero.ec.ui.mian.fragments.UserCenterFragment;
import com.midero.ec.ui.views.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class DefaultTabMenuManager extends TabMenuManager{

	public static DefaultTabMenuManager instance = null;
	private static List<TextView> tabMenuTxs = new ArrayList<TextView>();
	private static List<TextView> msgs_tx = new ArrayList<TextView>();

	/**
	 * The three arrays are read by the same index, one entry per tab. The tab count comes from
	 * this array, so the other two need at least as many entries.
	 */
	protected Class<?>[] defalut_fragments = { HomeFragment.class, FindWebFragment.class ,

	MsgFragment.class, UserCenterFragment.class };
	protected int[] defalut_mImageViews =

			new int[] { R.drawable.main_tab_item_first,
					R.drawable.main_tab_item_second, R.drawable.main_tab_item_three,
					R.drawable.main_tab_item_four 
			};
	protected String[] defalut_mTextviewArray = { "上网", "发现", "消息" ,"我的"
	};

	Context context ;

	private DefaultTabMenuManager(FragmentActivity context) {
		super(context);
		this.context = context;
		initTabMenuView();
	}

	/**
	 * Lazy singleton per activity: a new MainActivity gets its tabs built again on its own tab host.
	 */
	public static  DefaultTabMenuManager getMenuManagerInstance(FragmentActivity context) {
		if (instance == null || instance.mContext != context) {
			instance = new DefaultTabMenuManager(context);
		}
		return instance;
	}

	/**
	 * Called at the activity's onDestroy: the statics let go of its manager, tab host and tab views,
	 * unless a newer activity has already built its own tabs.
	 */
	public static void release(FragmentActivity context) {
		if (instance != null && instance.mContext == context) {
			instance = null;
			mTabHost = null;
			tabMenuTxs.clear();
			msgs_tx.clear();
			badgeView = null;
		}
	}

	public void initTabMenuView() {
		// The lists are cleared first so that index i in each list is tab i of this build, not a
		// leftover view from an earlier activity.
		tabMenuTxs.clear();
		msgs_tx.clear();
		badgeView = null;
		int count = defalut_fragments.length;
		for (int i = 0; i < count; i++) {
			View tabMenu = getTabItemView(i);
			// The label also serves as the tab id, which is why the change listener compares tabId
			// with "消息".
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(
					defalut_mTextviewArray[i]).setIndicator(tabMenu);
			mTabHost.addTab(tabSpec, defalut_fragments[i], null);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if ("消息".equals(tabId)) {
				}
			}
		});

	}
	
	public TextView getTabTextView(int index){
		return tabMenuTxs.get(index);
	}

	static BadgeView badgeView;
	
	public static void setTabMenuTextViewBorder(FragmentActivity context,int index ,int num){
			View targetView = tabMenuTxs.get(index);
			// Only one badge exists. It is created on the view of the first index passed and
			// reused afterwards, so later indexes only change its text and visibility. For num 3
			// it shows "3"; for 0 or less it is hidden.
			if(badgeView==null){
				badgeView = new BadgeView(context, targetView);
				badgeView.setBadgeMargin(0);
			}
			if(num > 0){
				badgeView.setText(num+"");
				badgeView.show(true);
			}else{
				badgeView.hide(true);
			}
	}
	
	/**
	 * isShow is a View visibility constant. With no tabs built (or released), nothing is shown.
	 */
	public static void setTableMsgBorder(int index,int isShow){
		TextView msg_tx = index < msgs_tx.size() ? msgs_tx.get(index) : null;
		if(msg_tx != null){
			msg_tx.setVisibility(isShow);			
		}
	}

	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.buttom_tab_item_layout,
				null);
		TextView tabTxView = (TextView) view.findViewById(R.id.textview);
		tabTxView.setText(defalut_mTextviewArray[index]);
		Drawable drawable = mContext.getResources().getDrawable(
				defalut_mImageViews[index]);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set
		// to its minimum size; without them the icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tabTxView.setCompoundDrawables(null, drawable, null, null);
		tabMenuTxs.add(tabTxView);
		
		TextView msg_tx = (TextView) view.findViewById(R.id.msg_tx);
		msgs_tx.add(msg_tx);
		return view;
	}
}
