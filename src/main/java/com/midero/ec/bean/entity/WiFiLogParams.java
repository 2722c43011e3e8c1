/*
 * Serializable bundle that describes a WiFi log entry: user name, project, client, info, action,
 * an int auth status and the router version.
 */
package com.midero.ec.bean.entity;

import java.io.Serializable;

public class WiFiLogParams implements Serializable {

	private static final long serialVersionUID = 1L;

	public String username;
	public String project;
	public String client;
	public String info;
	public String action;
	

	public int authStatus;
	public String routerVersion;
}
