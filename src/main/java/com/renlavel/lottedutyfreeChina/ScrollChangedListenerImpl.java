/*
 * Watches web view scrolling and reacts the first time the view reports it is at the top. If the
 * menu bar is not visible and no tutorial is showing, it sends message 11 with the current
 * orientation to the activity's messageHandler.
 */
package com.renlavel.lottedutyfreeChina;

import android.os.Message;
import android.view.View;

import com.renlavel.lottedutyfreeChina.view.OnScrollChangedListener;

class ScrollChangedListenerImpl implements OnScrollChangedListener {
	final WebViewActivity activity;

	ScrollChangedListenerImpl(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

		if (activity.webView.isAtTop() == true && activity.isScrollChecked == false) {
			// The flag is set before the menu check, so reaching the top again sends nothing until
			// isScrollChecked is cleared.
			activity.isScrollChecked = true;
			if (activity.systemMenu.getVisibility() != View.VISIBLE && activity.isTutorial == false) {
				Message m = Message.obtain();
				m.what = 11;
				m.arg1 = activity.context.getResources().getConfiguration().orientation;
				activity.messageHandler.sendMessage(m);
			}
		}
	}
}
