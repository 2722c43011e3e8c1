/*
 * Flat message that carries userip and usermac strings directly, with no nested data object.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

/**
 * ClassName: RouterOfflineDto <br/>
 *
 */
public class RouterOfflineDto extends JMessage{

	/**
	 * 路由器下线
	 */
	private static final long serialVersionUID = 1L;
	
	public String userip;
	public String usermac;

}
