/*
 * JMessage subclass for a router auth reply: token, user id, validity, auth, info and duration as
 * text, plus a success flag.
 */
package com.midero.ec.bean.dto.old;

import com.midero.ec.net.config.JMessage;

public class RouterAuthMsg extends JMessage{

	private static final long serialVersionUID = 1L;
	public String token;
	public String userid;
	public String valid;
	public String auth;
	public String info;
	public String duration;
	public boolean success;


}
