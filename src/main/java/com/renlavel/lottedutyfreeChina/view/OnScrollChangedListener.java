package com.renlavel.lottedutyfreeChina.view;

/**
 * ScrollWebView가 스크롤될 때마다 호출된다.
 */
public interface OnScrollChangedListener {
	void onScrollChanged(int l, int t, int oldl, int oldt);
}
