/*
 * Checks user input; the whole string must match, so any extra character fails.
 */
package com.midero.ec.utils;

/**
 * 输入校验工具类
 */
public class CheckUtil {

	/** 是否为11位手机号码：1开头，第二位3-9 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
