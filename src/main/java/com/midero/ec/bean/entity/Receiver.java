/*
 * Serializable delivery receiver record: receipt id, mobile, name, province, city, area, street,
 * detailed address and mark, with longitude and latitude as doubles.
 */
package com.midero.ec.bean.entity;

import java.io.Serializable;

public class Receiver implements Serializable {

	private static final long serialVersionUID = 1L;

	public String receipt_id;
	public String mobile;
	public String name;
	public String province;
	public String city;
	public String area;
	public String street;
	public String detail_addr;
	public String mark;
	public double lon;
	public double lat;
	
}
