/*
 * Cancel button handler for a JavaScript confirm dialog. Clicking it cancels the held JsResult, so
 * the page's confirm() returns false.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.DialogInterface;
import android.webkit.JsResult;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final WebChromeClientImpl chromeClient;

	CancelDialogClickListener(WebChromeClientImpl chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	private final JsResult result;

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		result.cancel();
	}
}
