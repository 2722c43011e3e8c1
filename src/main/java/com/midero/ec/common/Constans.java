/*
 * Shared app constants: the names of the cache directories, distinct request codes that let result
 * callbacks tell their callers apart, and the action strings for local broadcasts.
 */
package com.midero.ec.common;

public class Constans {

	public static final String CACHE_IMG_DIR = "ImageCache";
	public static final String LOG_DIR="LogCache";
	public static final String ROOT_CACHE_DIRECTORY="_Cache";
	/**
	 * Request codes 1001 to 1005 are all distinct, so a result handler can match a returning
	 * screen by its code.
	 */
	public static final int  LOGING_REQUEST_CODE = 1001;
	public static final int HOME_SELECT_ADDR_REQUEST_CODE=1002;
	public static final int ADD_ADDR_REQUEST_CODE=1003;
    public static final int CART_ADDR_REQUEST_CODE=1004;
    public static final int TO_SELECTE_ADDR_AREA_REQUEST_CODE=1005;
	
	
	/**
	 * Broadcast action strings, so senders and receivers must use these exact values to find each
	 * other.
	 */
	public static final String LOGINED_BROADCAST="logined_Broadcast";
	public static final String LOGINOUT_BROADCAST = "loginOut_Broadcast";

    public static final String orderCheckBroadcast = "jw_order_check_broadcast";
    public static final String USER_LOGIN_REQUEST = "user_login_request";
public static final String USER_AUTH = "user_auth";
public static final String USERCENTER_BROADCAST="usercenter_broadcast";
public static final String GET_MAC_BROADCAST = "get_mac_broadcast";
	public static final String MSG_FRAGMENT_BROADCAST = "msg_fragment_brodcast";
}
