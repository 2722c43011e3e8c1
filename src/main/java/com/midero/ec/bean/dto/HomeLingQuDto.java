/*
 * Response whose data combines a TimeAcct (user id, username and a timelyExpire string) with a
 * list of LingQuEntity records, each carrying a type, number, user_id and indate value.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.util.List;

/**
 * ClassName: HomeLingQuDto <br/>
 * 
 */
public class HomeLingQuDto extends JMessage {

	/**
	 * 首页wifi领取Dto
	 */
	private static final long serialVersionUID = 685554105296013512L;

	public TimeLingQuEntity data;

	public class TimeLingQuEntity {

		public TimeAcct timeAcct;

		public List<LingQuEntity> list;

	}

	/**
	 * ClassName: TimeAcct <br/>
	 * function: 临时信息. <br/>
	 * 
	 */
	public class TimeAcct {
		public Integer userId;
		public	String username;
		public	String timelyExpire;

	}

	/**
	 * ClassName: LingQuEntity <br/>
	 * 
	 */
	public class LingQuEntity {
		public Integer id;
		public String type;
		public Integer number;
		public Integer user_id;
		/**
		 * Boxed Long, so it may be null; unboxing it without a check throws NullPointerException.
		 */
		public Long indate;

	}

}
