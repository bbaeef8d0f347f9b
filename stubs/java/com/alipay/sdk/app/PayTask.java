// Stand-in for the Alipay payment SDK's pay task (a billing service that cannot be had here).
// It always answers unpaid; only test code may set testPaid to make it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Set by test code only: answer paid ("9000") instead of cancelled. */
	public static boolean testPaid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (testPaid) {
			return "resultStatus={9000};memo={处理成功};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
