/*
 * JMessage subclass whose data field holds one page of WiFiLogEntity records. The page sits in a
 * Serializable body with the current page number and the total page count, so callers can tell
 * whether more pages remain.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.db.entity.WiFiLogEntity;
import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.List;

public class WiFiLogsListDto extends JMessage {
	private static final long serialVersionUID = 1L;

	
	public WiFiLogsListBody data;

	public class WiFiLogsListBody implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public int curPage;
		public int allPage;
		public List<WiFiLogEntity> wifiLogs;
	}

}
