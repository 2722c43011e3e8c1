/*
 * Response whose data holds payment parameters, all as strings: prepay_id, appid, partner, sn,
 * totalfee, nonestr, timestamp, finalsign, subject, tn and alipayinfo.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;

public class PayOrderResultDto extends JMessage{

	private static final long serialVersionUID = 1L;
	
	public PayOrderResultBody data;
	
	public class PayOrderResultBody implements Serializable{

		private static final long serialVersionUID = 1L;
		public String prepay_id;
		public String appid;
		public String partner;
		public String sn;
		/**
		 * totalfee is a string, so it must be parsed before any numeric use.
		 */
		public String totalfee;
		public String nonestr;
		public String timestamp;
		public String finalsign;
		public String subject;
		public String tn;
		public String alipayinfo;
		
	}

}
