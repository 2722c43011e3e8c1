/*
 * Hashes text to a hex MD5 string under the method name as it stands.
 */
package com.midero.ec.utils;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class MD5Util {

	/** 文字（UTF-8）的MD5摘要，32位小写十六进制；单向，不可还原。null按""处理 */
	public static String appDecryptMobile(String text) {
		try {
			// Null is hashed as the empty string rather than throwing.
			byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF keeps negative bytes from sign-extending, and %02x pads each
				// byte to two digits, giving 32 characters in all.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on Java platforms, so checked exceptions are passed
			// on unchecked.
			throw new RuntimeException(e);
		}
	}
}
