/*
 * JMessage subclass whose data field carries the User record returned for a login.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.bean.entity.User;
import com.midero.ec.net.config.JMessage;

public class UserLoginDto extends JMessage {

	private static final long serialVersionUID = 1L;
	
	public User data;
	

}
