package com.renlavel.lottedutyfreeChina;

import android.content.Intent;

/**
 * 실행 대기 후 웹뷰 화면을 열고 런처를 종료한다.
 */
class DelayedCheckRunnable implements Runnable {
	final LotteDutyfreeActivity activity;

	DelayedCheckRunnable(LotteDutyfreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, WebViewActivity.class));
		activity.finish();
	}
}
