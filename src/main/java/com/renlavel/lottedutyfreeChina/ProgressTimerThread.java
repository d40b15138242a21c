/*
 * Watchdog thread that adds one to the activity's idleTicks every 100 ms. At 100 ticks, which is
 * about 10 seconds, it stops itself and posts ProgressHideRunnable.
 */
package com.renlavel.lottedutyfreeChina;

/**
 * 로딩 중 100ms마다 idleTicks를 올리고, 10초 동안 진행이 없으면 로딩바를 숨기고 끝난다.
 */
class ProgressTimerThread extends Thread {
	final WebViewActivity activity;
	/**
	 * volatile, so a stopTimer call from another thread is seen by the loop.
	 */
	private volatile boolean running = true;

	ProgressTimerThread(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (running) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			activity.idleTicks++;
			// Rechecking running skips the hide when stopTimer ran during the sleep.
			if (running && activity.idleTicks >= 100) {
				running = false;
				activity.runOnUiThread(new ProgressHideRunnable(activity));
			}
		}
	}

	void stopTimer() {
		running = false;
		interrupt();
	}
}
