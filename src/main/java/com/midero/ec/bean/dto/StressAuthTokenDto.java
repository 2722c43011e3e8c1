/*
 * Plain holder for an auth reply: data, info and message text, the router, and a success flag.
 */
package com.midero.ec.bean.dto;

public class StressAuthTokenDto {

	public String data;
	public String info;
	public String msg;
	public String router;
	public boolean isSuccess;


}
