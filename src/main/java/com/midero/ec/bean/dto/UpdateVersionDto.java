/*
 * JMessage subclass whose data field holds one client version record. The record gives the client
 * name and type, the version code and name, a download URL, a description, the creation time, the
 * status and the update status.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class UpdateVersionDto extends JMessage {
	
	private static final long serialVersionUID = 7305124231680701746L;
	public UpdateVersionEntity data;
	
	public class UpdateVersionEntity{
		public String clientName;
		public int versionCode;
		public String versionName;
		public Long createdTime;
		public String url;
		public String clientType;
		public String description;
		public int id;
		public Integer status;
		/**
		 * Unlike status above, this is a primitive and reads 0 when the reply leaves it out.
		 */
		public int updateStatus;
	}
}
