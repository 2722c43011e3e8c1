/*
 * Response whose data carries holderId and mac, with a nested user object that gives a router
 * string.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class CheckUserRouterDto extends JMessage{

	private static final long serialVersionUID = 664280790826944274L;
	
	public UserRouterEntity data;
	
	public class UserRouterEntity{
		
		public String holderId;
		
		public String mac;
		
		public UserEntity user;
	}
	
	public class UserEntity{
		
		public String router;
	}

}
