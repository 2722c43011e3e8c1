/*
 * JMessage subclass whose data field holds the user's balance, boxed so that a missing value stays
 * null.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class UserGoldDto extends JMessage{
	private static final long serialVersionUID = 2592913289466458917L;
	public UserGold data;
	
	public class UserGold{
		public Integer balance;
	}

}
