/*
 * Response whose data gives totalpage and integrationList, a list of MyIntegral records, each with
 * an id, name, creation date string, integer amount and integer type.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.List;

public class MyIntegralDto extends JMessage{

	private static final long serialVersionUID = 1L;
	
	public MyIntegralBody data;
	
	public class MyIntegralBody implements Serializable{
		
		private static final long serialVersionUID = 1L;
		/**
		 * A primitive int, so it reads 0 rather than null when unset.
		 */
		public int totalpage;
		public List<MyIntegral> integrationList;
		
	}
	
	public class MyIntegral implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String createdate;
		public int amount;
		public int type;
		
	}

}
