/*
 * Stand-in for the Alipay SDK's PayTask. Alipay is a payment service and is not rebuilt here:
 * every payment answers unpaid (resultStatus 6001). Only a test's own call to answerPaid may
 * make the next payments answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
	private static String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	/** Blocks like the real call; returns the payment outcome. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return answer;
	}

	/** For tests only. */
	public static void answerPaid(boolean paid) {
		answer = paid ? "resultStatus={9000};memo={};result={" + "success=\"true\"}" : UNPAID;
	}
}
