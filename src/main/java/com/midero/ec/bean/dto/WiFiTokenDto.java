/*
 * JMessage subclass whose data field holds a token string, wrapped in a Serializable body class.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;

public class WiFiTokenDto extends JMessage {
	private static final long serialVersionUID = 1L;


	public WiFiTokenBody data;

	public class WiFiTokenBody implements Serializable{
		
		public String token;

	}

}
