/*
 * Callback that SoftKeyboardView invokes once when it judges the keyboard hidden.
 */
package com.renlavel.lottedutyfreeChina;

public interface OnKeyboardHiddenListener {
	void onKeyboardHidden();
}
