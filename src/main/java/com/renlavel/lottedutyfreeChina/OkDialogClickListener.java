/*
 * OK button handler for a JavaScript alert dialog. It confirms the held JsResult so the page's
 * alert() call returns.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.DialogInterface;
import android.webkit.JsResult;

class OkDialogClickListener implements DialogInterface.OnClickListener {
	final WebChromeClientImpl chromeClient;

	OkDialogClickListener(WebChromeClientImpl chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	private final JsResult result;

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		result.confirm();
	}
}
