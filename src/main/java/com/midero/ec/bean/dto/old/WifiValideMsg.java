/*
 * JMessage subclass for a validity reply: duration and validity as text, a success flag and info.
 * Its constructor only calls super.
 */
package com.midero.ec.bean.dto.old;

import com.midero.ec.net.config.JMessage;

public class WifiValideMsg extends JMessage{
	
	
	private static final long serialVersionUID = 1L;
	public String duration;
	public String info;
	public boolean success;
	public String valid;

	public WifiValideMsg() {
		super();
	}

	

}
