// Stand-in for the Alipay SDK (billing): a payment answers unpaid (cancelled) unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Outcome of a payment; only test code sets it to true. */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** Answers in the form resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消了支付};result={}";
	}
}
