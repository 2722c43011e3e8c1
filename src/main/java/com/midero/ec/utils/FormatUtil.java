/*
 * Formats times and amounts for display. The date helpers all end in getFormatDateTime with a new
 * China-locale SimpleDateFormat. formatDataTime tries milliseconds first, then a full date-time
 * pattern, then a date-only one. checkTime reads two clock times out of free text and tests the
 * current time against them, allowing ranges that cross midnight.
 */
package com.midero.ec.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间、金额格式化工具类
 */
public class FormatUtil {

	/** 按pattern格式化当前时间 */
	public static String getCurrentTime(String pattern) {
		return getFormatDateTime(new Date(), pattern);
	}

	public static String getFormatDateTime(Date date, String pattern) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 毫秒时间戳按pattern格式化 */
	public static String formatLongTime(long millis, String pattern) {
		return getFormatDateTime(new Date(millis), pattern);
	}

	/**
	 * 服务器时间文字（毫秒数，或"yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd"）按pattern重新格式化；
	 * 无法解析时原样返回，null返回""
	 */
	public static String formatDataTime(String time, String pattern) {
		if (StringUtil.isEmpty(time)) {
			return "";
		}
		String text = time.trim();
		// Nine or more digits are taken as a millisecond count, such as a 13-digit timestamp;
		// shorter digit strings go on to the date patterns.
		if (text.matches("\\d{9,}")) {
			return formatLongTime(Long.parseLong(text), pattern);
		}
		String result = formatTime(text, "yyyy-MM-dd HH:mm:ss", pattern);
		// formatTime returns its input unchanged on failure, so an unchanged result with no colon
		// leads to a date-only retry. Text with a colon that fails stays as it is.
		return result.equals(text) && !text.contains(":") ? formatTime(text, "yyyy-MM-dd", pattern) : result;
	}

	/** 按inPattern解析后按outPattern格式化；无法解析时原样返回，null返回"" */
	public static String formatTime(String time, String inPattern, String outPattern) {
		if (time == null) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat(inPattern, Locale.CHINA).parse(time.trim());
			return getFormatDateTime(date, outPattern);
		} catch (ParseException e) {
			// The original text is returned, including any surrounding spaces.
			return time;
		}
	}

	/** 金额等保留两位小数（四舍五入），如2.5f得到"2.50" */
	public static String formatFloat(float value) {
		// Building from Float.toString uses the short decimal form: 2.675f gives "2.675" and
		// rounds to "2.68", where the exact binary value would round down.
		return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 保留digits位小数（四舍五入） */
	public static double DoubleFractionDigits(int digits, double value) {
		// BigDecimal.valueOf also goes through the double's shortest decimal text, so rounding
		// follows the digits as written.
		return BigDecimal.valueOf(value).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * An hour of one or two digits, then a colon, full-width colon or 点, then an optional
	 * two-digit minute.
	 */
	private static final Pattern CLOCK = Pattern.compile("(\\d{1,2})\\s*[:：点]\\s*(\\d{2})?");

	/**
	 * 当前时间是否在客服值班时间内。值班时间文字取其中前两个时刻，如"09:00-18:00"、"每天8:30~22:00"；
	 * 结束早于开始时跨零点。文字为空或不含两个时刻时不作限制，返回true
	 */
	public static boolean checkTime(String dutyTime) {
		if (StringUtil.isEmpty(dutyTime)) {
			return true;
		}
		Matcher m = CLOCK.matcher(dutyTime);
		int[] minutes = new int[2];
		for (int i = 0; i < 2; i++) {
			if (!m.find()) {
				// Fewer than two times found places no limit, so the check passes.
				return true;
			}
			// Turns each time into minutes since midnight: "8:30~22:00" gives 510 and 1320, and
			// "8点" gives 480.
			minutes[i] = Integer.parseInt(m.group(1)) * 60 + (m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
		}
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		if (minutes[0] <= minutes[1]) {
			// Same-day range, inclusive at both ends.
			return now >= minutes[0] && now <= minutes[1];
		}
		// The end comes before the start, so the range crosses midnight: for "22:00-06:00", 23:00
		// (1380) is at or after 1320 and passes.
		return now >= minutes[0] || now <= minutes[1];
	}

	/** 半角标点和空格转为全角，使中英文混排的TextView换行整齐 */
	public static String fixTextViewShow(String text) {
		if (text == null) {
			return "";
		}
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				// Becomes the ideographic space U+3000.
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127 && !Character.isLetterOrDigit(c[i])) {
				// Printable ASCII punctuation moves by 65248 (0xFEE0) into the full-width block:
				// ',' (44) becomes '，' (65292). Letters and digits stay as they are.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
