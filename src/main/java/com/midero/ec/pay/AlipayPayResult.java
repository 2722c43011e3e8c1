/*
 * Parses the raw result once in the constructor and keeps only resultStatus and memo. Both start
 * as "", so the getters return "" for null input or a missing key, never null.
 */
package com.midero.ec.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析"resultStatus={9000};memo={...};result={...}"中的状态和说明
 */
public class AlipayPayResult {
	private String resultStatus = "";
	private String memo = "";

	public AlipayPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// 每项的值到下一个"};键={"或结尾为止，值中的";"和"}"不影响解析
		Matcher m = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL).matcher(rawResult.trim());
		// Any other key is skipped, and a repeated key keeps its last value.
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("memo".equals(m.group(1))) {
				memo = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
