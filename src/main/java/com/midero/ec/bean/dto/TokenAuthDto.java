/*
 * JMessage subclass that carries the result of a token check: the token, a success flag, info
 * text, and the user's id, IP, MAC and gateway id.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class TokenAuthDto extends JMessage {
    
	private static final long serialVersionUID = 1L;
	public String token;
	public String info;
	public boolean success;
	public String userid;
	public String userip;
	public String usermac;
	public String gwid;
}
