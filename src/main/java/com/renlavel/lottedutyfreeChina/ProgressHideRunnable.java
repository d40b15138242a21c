/*
 * Runs on the UI thread, posted by ProgressTimerThread once idleTicks reaches 100. It hides the
 * loading bar and drops the timer reference.
 */
package com.renlavel.lottedutyfreeChina;

import android.view.View;

/**
 * 로딩이 멈춘 웹뷰의 로딩바를 숨긴다 (ProgressTimerThread).
 */
class ProgressHideRunnable implements Runnable {
	final WebViewActivity activity;

	ProgressHideRunnable(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressBar.setVisibility(View.GONE);
		activity.progressTimer = null;
	}
}
