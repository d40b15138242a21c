/*
 * Passes a file name to the page's getFileNameInfo() as an escaped single-quoted JavaScript
 * literal, using the activity's web view directly. A null name becomes an empty string.
 */
package com.renlavel.lottedutyfreeChina;

class FileNameInfoScriptRunnable implements Runnable {
	final WebViewActivity activity;

	FileNameInfoScriptRunnable(WebViewActivity activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
	}

	private final String fileName;

	@Override
	public void run() {
		activity.webView.loadUrl("javascript:getFileNameInfo('" + jsString(this.fileName) + "')");
	}

	private static String jsString(String value) {
		if (value == null) {
			return "";
		}
		// The backslash is escaped first so the added escapes stay single. % becomes \x25, which
		// evaluates to the same character.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n")
				.replace("%", "\\x25").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
}
