/*
 * When the soft keyboard opens, posts message 10 if the bottom menu is visible. It records in
 * isMenuHiddenForKeypad whether it did so, and KeyboardHiddenAction reads that flag to decide on
 * message 11.
 */
package com.renlavel.lottedutyfreeChina;

import android.view.View;

class KeyboardShownAction implements OnKeyboardShownListener {
	final WebViewActivity activity;

	KeyboardShownAction(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyboardShown() {

		if (activity.systemMenu.getVisibility() == View.VISIBLE) {
			activity.messageHandler.sendEmptyMessageDelayed(10, 0);
			activity.isMenuHiddenForKeypad = true;

		} else {
			activity.isMenuHiddenForKeypad = false;
		}
		activity.isKeypadShown = true;
	}
}
