/*
 * Stand-in for the Alipay SDK (billing): there is no Alipay here, so nothing is ever charged.
 * pay() waits briefly and answers "cancelled by the user" (6001), unless a test has called
 * setPaidForTest(true); then it answers "paid" (9000). The answer uses Alipay's
 * resultStatus={..};memo={..};result={..} format. Call from a worker thread: it blocks.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paidForTest;

	public PayTask(Activity activity) {
	}

	/** Only tests call this; the default is unpaid. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo) {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** No Alipay account exists on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
