/*
 * Holds one log record as plain fields, each with a getter and setter and no checks or logic.
 * Getter names follow the underscore field names, such as getStart_time. The fixed
 * serialVersionUID means Java serialization does not derive a version from the class shape, so
 * adding fields does not by itself stop older serialized instances from being read.
 */
package com.midero.ec.db.entity;

import java.io.Serializable;

/**
 * WiFi认证日志，对应表t_wifi_log的一行
 */
public class WiFiLogEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A new instance has null strings and zero numbers. That means auth_stute 0 counts as a
	 * failure and send_statue 0 as not sent until they are set.
	 */
	private String id;
	private String mobile;
	private String project;
	private long start_time;
	private long end_time;
	/** 认证状态：1成功，其他失败 */
	private int auth_stute;
	private String auth_detail;
	private String router_version;
	/** 发送状态：0未发送，1已发送，2发送失败 */
	private int send_statue;
	private String remark;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getProject() { return project; }
	public void setProject(String project) { this.project = project; }
	public long getStart_time() { return start_time; }
	public void setStart_time(long start_time) { this.start_time = start_time; }
	public long getEnd_time() { return end_time; }
	public void setEnd_time(long end_time) { this.end_time = end_time; }
	public int getAuth_stute() { return auth_stute; }
	public void setAuth_stute(int auth_stute) { this.auth_stute = auth_stute; }
	public String getAuth_detail() { return auth_detail; }
	public void setAuth_detail(String auth_detail) { this.auth_detail = auth_detail; }
	public String getRouter_version() { return router_version; }
	public void setRouter_version(String router_version) { this.router_version = router_version; }
	public int getSend_statue() { return send_statue; }
	public void setSend_statue(int send_statue) { this.send_statue = send_statue; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
}
