/*
 * JMessage subclass whose data field holds a single id string, in a body class that is
 * Serializable and declares its own serialVersionUID.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;

public class WiFiAuthLogDto extends JMessage {
	private static final long serialVersionUID = 1L;

	public WiFiAuthLogBody data;

	public class WiFiAuthLogBody implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String id;

	}

}
