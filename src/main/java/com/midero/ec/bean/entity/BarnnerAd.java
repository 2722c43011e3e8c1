/*
 * Serializable record for a banner ad: id, name, an int type, image, detail text and URL.
 */
package com.midero.ec.bean.entity;

import java.io.Serializable;


public class BarnnerAd implements Serializable{


	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public int type;
	public String image;
	public String detail;
	public String url;
}
