/*
 * Checks strings, counting whitespace-only text as empty, and turns HTML into plain text through
 * Html.fromHtml.
 */
package com.midero.ec.utils;

import android.text.Html;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** null、""或只含空白时为true */
	public static boolean isEmpty(String text) {
		// trim strips characters up to ' ', so "  \n" counts as empty.
		return text == null || text.trim().length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/** 去掉HTML标签并还原实体，如"<p>a&amp;b</p>"得到"a&b" */
	public static String clearHtml(String html) {
		if (isEmpty(html)) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}
}
