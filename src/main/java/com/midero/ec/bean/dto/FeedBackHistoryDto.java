/*
 * Response whose data is a list of feedback entries, each with an id, memo text, numeric status
 * and submit time string.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.List;

/**
 * ClassName: FeedBackHistoryDto <br/>
 * 
 */
public class FeedBackHistoryDto extends JMessage {

	/**
	 * 反馈历史
	 */
	private static final long serialVersionUID = -3346926131289850926L;
	public List<FeedBackhistoryEntity> data;

	/**
	 * Serializable, but as a non-static inner class it also references its enclosing
	 * FeedBackHistoryDto.
	 */
	public class FeedBackhistoryEntity implements Serializable {

		private static final long serialVersionUID = -7692693846568092070L;
		public int id;
		public String memo;
		public int status;
		public String subTime;
	}

}
