/*
 * Callback that SoftKeyboardView invokes once when it judges the keyboard shown.
 */
package com.renlavel.lottedutyfreeChina;

public interface OnKeyboardShownListener {
	void onKeyboardShown();
}
