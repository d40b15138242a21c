package com.renlavel.lottedutyfreeChina;

class ResizeRunnable implements Runnable {
	final WebViewUiHandler owner;

	ResizeRunnable(WebViewUiHandler owner, int orientation) {
		this.owner = owner;
		this.orientation = orientation;
	}

	private final int orientation;

	@Override
	public void run() {
		if (this.orientation == 1) {
			owner.activity.pendingCount = owner.activity.systemMenu.getHeight();
		} else if (this.orientation == 2) {
			owner.activity.pendingCount = owner.activity.systemMenu.getHeight();
		}

		owner.activity.messageHandler.sendEmptyMessage(12);
	}
}
