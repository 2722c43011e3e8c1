/*
 * Flat sign-in result: a success flag, a duration string and an integer gold amount.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class SignInMsg extends JMessage{
	
	/**
	 * 签到
	 */
	private static final long serialVersionUID = 1L;
	
	public boolean success;
	public String duration;
	public int gold;

}
