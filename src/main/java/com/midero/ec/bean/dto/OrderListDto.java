/*
 * Paged order list: data holds total, pagecount and orders. Each Order nests a WifiPorduct with an
 * id, name, type and images, alongside its own number, times, mobile, price, status, payment and
 * recharge.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.List;

public class OrderListDto extends JMessage{

	private static final long serialVersionUID = 1L;
	
	public OrderListBody data;
	
	public class OrderListBody implements Serializable{

		private static final long serialVersionUID = 1L;
		public int total;
		public int pagecount;
		public  List<Order> orders;
		
	}
	
	public class Order implements Serializable{

		private static final long serialVersionUID = 1L;
		public String id;
		public String orderNo;
		public String createTime;
		public String mobile;
		/**
		 * price is a float, while status and recharge are int codes with no named constants in
		 * this class.
		 */
		public float price;
		public WifiPorduct wifiPorduct;
		public String payTime;
		public int status;
		public String payment;
		public int recharge;
		
		
	}
	
	public class WifiPorduct implements Serializable{

		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String type;
		public  String images;
		
	}

}
