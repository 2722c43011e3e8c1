/*
 * JMessage subclass for a token check reply: the token, the user's id, MAC and IP, a success flag
 * and info.
 */
package com.midero.ec.bean.dto.old;

import com.midero.ec.net.config.JMessage;

public class TokenAuthMsg extends JMessage{
	private static final long serialVersionUID = 1L;

	public String token;
	public String userid;
	public String usermac;
	public String userip;
	public boolean success;
	public String info;
	
	
}
