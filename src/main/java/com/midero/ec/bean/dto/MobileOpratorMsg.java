/*
 * Flat response that puts carrier and region fields as strings directly on the message, with no
 * nested data object.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class MobileOpratorMsg extends JMessage{

	/**
	 * 手机归属
	 */
	private static final long serialVersionUID = 1L;
	
	public String mts;
	public String province;
	public String catName;
	public String telString;
	public String ispVid;
	public String carrier;
	public String areaVid;
	
	
	
}
