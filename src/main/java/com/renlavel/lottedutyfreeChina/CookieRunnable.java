/*
 * Turns on cookie acceptance for web views and requests a sync of the cookie store when run.
 */
package com.renlavel.lottedutyfreeChina;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * 웹뷰 쿠키를 허용하고 동기화한다.
 */
class CookieRunnable implements Runnable {
	final LotteDutyfreeActivity activity;

	CookieRunnable(LotteDutyfreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CookieManager.getInstance().setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();
	}
}
