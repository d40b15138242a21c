package com.renlavel.lottedutyfreeChina;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 결제 SDK를 UI 스레드 밖에서 호출하고 결과를 AlipayResultHandler에 메시지 1로 보낸다.
 */
class PayRunnable implements Runnable {
	final WebViewActivity activity;
	private final String orderInfo;

	PayRunnable(WebViewActivity activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		String result = new PayTask(activity).pay(orderInfo);
		activity.alipayHandler.sendMessage(Message.obtain(activity.alipayHandler, 1, result));
	}
}
