/*
 * Stores the menu bar's current height as menuHeight when the orientation is portrait or
 * landscape, and leaves menuHeight as it was for any other orientation value.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.res.Configuration;

class ResizeRunnable implements Runnable {
	final WebViewUiHandler owner;

	ResizeRunnable(WebViewUiHandler owner, int orientation) {
		this.owner = owner;
		this.orientation = orientation;
	}

	private final int orientation;

	@Override
	public void run() {
		if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
			owner.activity.menuHeight = owner.activity.systemMenu.getHeight();
		} else if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			owner.activity.menuHeight = owner.activity.systemMenu.getHeight();
		}

		// Message 12 is sent in every case, so the layout step still runs with the previous
		// menuHeight.
		owner.activity.messageHandler.sendEmptyMessage(12);
	}
}
