/*
 * Response whose data holds two strings, kf_phone and kf_datetime, in the nested KeFuPhone class.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

/**
 * ClassName: KeFuPhoneDto <br/>
 * 
 */
public class KeFuPhoneDto extends JMessage {

	/**
	 * 首页获取客服电话
	 */
	private static final long serialVersionUID = 1808561568376902376L;

	public KeFuPhone data;

	public  class KeFuPhone {
		public String kf_phone;
		public String kf_datetime;

	}
}
