/*
 * Menu response: data holds a list of AppMenu entries plus selectedIndex. MyApplication.menus
 * keeps a list of this same AppMenu type.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.List;

public class AppMenuMsg extends JMessage{

	/**
	 * 惠选版两级
	 */
	private static final long serialVersionUID = 1L;
	
	public AppMenuBody data;
	
	public class AppMenuBody implements Serializable{
		
		public List<AppMenu> menus;
		public int selectedIndex;
		
		
	}
	
	/**
	 * Each entry has an int nativeMenuId and orderId, plus icon, content url, remark, id and name
	 * strings.
	 */
	public class AppMenu implements Serializable{

		public int nativeMenuId;
		public String menuIcon;
		public String menuContentUrl;
		public int orderId;
		public String remark;
		public String menuId;
		public String menuName;
		
	}
	

}
