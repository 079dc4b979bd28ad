// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; a billing client, not rebuilt). It pays
// nothing: pay() records the order in lastOrder and answers resultStatus 6001 (not paid), unless a
// test's own call scriptPaid(true) set the answer to 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean sPaid;
	public static String lastOrder;

	/**
	 * The activity is ignored here; the real PayTask opens its payment page on it.
	 */
	public PayTask(Activity activity) {
	}

	// tests only
	public static void scriptPaid(boolean paid) {
		sPaid = paid;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrder = orderInfo;
		return sPaid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户取消};result={}";
	}
}
