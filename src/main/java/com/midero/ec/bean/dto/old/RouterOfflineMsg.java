/*
 * JMessage subclass for a user-offline reply: the user's IP and MAC and an info message.
 */
package com.midero.ec.bean.dto.old;

import com.midero.ec.net.config.JMessage;

public class RouterOfflineMsg extends JMessage{
	
	private static final long serialVersionUID = 1L;
	public String userip;
	public String usermac;
	public String info;
	
}
