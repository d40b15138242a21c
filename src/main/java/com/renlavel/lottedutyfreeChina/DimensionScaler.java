/*
 * Pure proportional sizing for the image popup and the text popup. Each method scales a screen
 * width or height by a fixed fraction and holds no state, so results follow any screen size.
 */
package com.renlavel.lottedutyfreeChina;

/**
 * 팝업 각 부분의 크기: 주어진 화면 폭(w) 또는 높이(h)에 대한 비율
 */
class DimensionScaler {

	// 이미지 팝업
	float imageWidth(int w) { return w * 0.9f; }
	/**
	 * Example: on a 1920-pixel-tall screen the header is 153.6 pixels and the content area is 1152
	 * pixels.
	 */
	float imageHeaderHeight(int h) { return h * 0.08f; }
	float imageContentHeight(int h) { return h * 0.6f; }
	float imageCloseSize(int w) { return w * 0.08f; }
	/**
	 * A close button of size 0.08w at left margin 0.8w has its right edge at 0.88w, within the
	 * 0.9w image width.
	 */
	float imageCloseLeftMargin(int w) { return w * 0.8f; }
	float imageCloseTopMargin(int h) { return h * 0.01f; }

	// 텍스트 팝업
	float textPopupWidth(int w) { return w * 0.9f; }
	float textTopWidth(int w) { return w * 0.9f; }
	float textCloseSize(int w) { return w * 0.08f; }
	float textCloseLeftMargin(int w) { return w * 0.8f; }
	float textCloseTopMargin(int h) { return h * 0.01f; }
	float textMiddleWidth(int w) { return w * 0.9f; }
	float textContentWidth(int w) { return w * 0.8f; }
	float textContentSideMargin(int w) { return w * 0.05f; }
	float textMainTopMargin(int h) { return h * 0.03f; }
	float textSubVerticalMargin(int h) { return h * 0.02f; }
	float textBottomWidth(int w) { return w * 0.9f; }
	/**
	 * A button of width 0.5w at left margin 0.2w spans 0.2w to 0.7w.
	 */
	float goButtonWidth(int w) { return w * 0.5f; }
	float goButtonLeftMargin(int w) { return w * 0.2f; }
	float goButtonTopMargin(int h) { return h * 0.02f; }
}
