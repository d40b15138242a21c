/*
 * WebView that forwards each scroll change to one optional listener after the platform's own
 * handling, and reports whether the page sits at vertical offset 0.
 */
package com.renlavel.lottedutyfreeChina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 스크롤 변화를 리스너에 알리고 맨 위에 있는지 알려주는 웹뷰
 */
public class ScrollWebView extends WebView {

	private OnScrollChangedListener scrollListener;

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}

	public boolean isAtTop() {
		return getScrollY() == 0;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, the change is handled only by WebView itself.
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
