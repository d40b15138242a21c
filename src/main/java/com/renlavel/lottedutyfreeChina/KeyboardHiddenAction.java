/*
 * When the soft keyboard closes, posts message 11 with the current orientation only if the menu
 * was hidden for the keypad. It then clears isKeypadShown.
 */
package com.renlavel.lottedutyfreeChina;

import android.os.Message;

class KeyboardHiddenAction implements OnKeyboardHiddenListener {
	final WebViewActivity activity;

	KeyboardHiddenAction(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyboardHidden() {

		if (activity.isMenuHiddenForKeypad) {
			Message m = Message.obtain();
			m.what = 11;
			m.arg1 = activity.context.getResources().getConfiguration().orientation;
			activity.messageHandler.sendMessage(m);
		}

		activity.isKeypadShown = false;
	}
}
