/*
 * Serializable user record that is carried in login and register replies. It holds ids, profile
 * fields, a token and an int balance.
 */
package com.midero.ec.bean.entity;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;


	public String userid;
	public String guid;
	public String mobile;
	public String nikename;
	public String head_img_url;
	/**
	 * Boxed, so sex can be null when it is absent, whereas balance below is a primitive that
	 * defaults to 0.
	 */
	public Integer sex;
	public String city;
	public String birthday;
	public String token;
	public String username;

	public int balance;
}
