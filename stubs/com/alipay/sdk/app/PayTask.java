package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the pay SDK (a billing service, not rebuilt): every payment answers unpaid
 * (6001). Only a test's own call to setAnswerPaid makes it answer paid (9000), with the order
 * info as the result and success="true" added.
 */
public class PayTask {

	private static boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
