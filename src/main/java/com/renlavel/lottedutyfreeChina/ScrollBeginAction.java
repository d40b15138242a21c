package com.renlavel.lottedutyfreeChina;

import android.view.View;

class ScrollBeginAction implements OnKeyboardShownListener {
	final WebViewActivity activity;

	ScrollBeginAction(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyboardShown() {

		if (activity.systemMenu.getVisibility() == View.VISIBLE) {
			activity.messageHandler.sendEmptyMessageDelayed(10, 0);
			activity.isLoadingStarted = true;

		} else {
			activity.isLoadingStarted = false;
		}
		activity.isKeypadShown = true;
	}
}
