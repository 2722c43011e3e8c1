/*
 * JMessage subclass that carries an info message and an available time held as a long.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class WifiValideTimeDto extends JMessage{
	private static final long serialVersionUID = 1L;
	
	public String info;
	public long availableTime;
}
