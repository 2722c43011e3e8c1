/*
 * Builds a bottom tab menu from a list of AppMenu entries, each giving a label, an icon URL, a
 * content URL and a native id that picks the fragment. Unlike DefaultTabMenuManager, the
 * constructor does not build the tabs. The caller must call initTabMenuView afterwards, once the
 * image options exist.
 */
package com.midero.ec.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.AppMenuMsg;
import com.midero.ec.ui.mian.fragments.HomeFragment;
import com.midero.ec.ui.mian.fragments.MenuDynamicFragment;
import com.midero.ec.ui.mian.fragments.UserCenterFragment;
import com.midero.ec.utils.SysCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态菜单Manager
 *
 */
public class DynamicTabMenuManager extends TabMenuManager {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private List<AppMenuMsg.AppMenu> menus; 

	protected DisplayImageOptions AdOptions;
	
	public DynamicTabMenuManager(FragmentActivity context,List<AppMenuMsg.AppMenu> menus) {
		super(context);
		this.menus = menus;
		initImageLoaderDisplay();
	}
	
	private void initImageLoaderDisplay() {
		// The same default drawable is passed for all three arguments.
		AdOptions = SysCommonUtil.initDisplayImageOptions(R.drawable.tab_menu_defult, R.drawable.tab_menu_defult, R.drawable.tab_menu_defult);
	}

	public void initTabMenuView() {
		for(int i=0;i<menus.size();i++){
			View tabMenu = getTabItemView(menus.get(i));
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(menus.get(i).menuName).setIndicator(tabMenu);
			// Every tab gets the entry's content URL under "url", native tabs included.
			Bundle bundle = new Bundle();		
			bundle.putString("url",menus.get(i).menuContentUrl);
			
			// Ids 0, 1 and 2 select MenuDynamicFragment, HomeFragment and UserCenterFragment. Any
			// other id still builds the indicator view but adds no tab.
			if(menus.get(i).nativeMenuId == 0){
				mTabHost.addTab(tabSpec,MenuDynamicFragment.class, bundle);
			}else if(menus.get(i).nativeMenuId == 1){
				mTabHost.addTab(tabSpec,HomeFragment.class,bundle);
			}else if(menus.get(i).nativeMenuId == 2){
				mTabHost.addTab(tabSpec,UserCenterFragment.class, bundle);
			}
		}
	}

	
	private View getTabItemView(AppMenuMsg.AppMenu menu) {
		View view = layoutInflater.inflate(R.layout.dynamic_buttom_tab_item_layout,null);
		TextView tabTxView = (TextView) view.findViewById(R.id.tx_menu_name);
		tabTxView.setText(menu.menuName);
		
		ImageView  menuIcon = (ImageView) view.findViewById(R.id.img_menu_icon);
		// The image loader fetches menu.menuIcon asynchronously into the view, using AdOptions.
		imageLoader.displayImage(menu.menuIcon, menuIcon, AdOptions);
		return view;
	}

}
