/*
 * Calls the page's getFileNameInfo() with a file name, quoted as a single-quoted JavaScript
 * literal; a null name becomes an empty string. It reaches the web view through the owning
 * handler's activity.
 */
package com.renlavel.lottedutyfreeChina;

class FileNameInfoMessageRunnable implements Runnable {
	final MessageForwardHandler owner;

	FileNameInfoMessageRunnable(MessageForwardHandler owner, String fileName) {
		this.owner = owner;
		this.fileName = fileName;
	}

	private final String fileName;

	@Override
	public void run() {
		owner.activity.webView.loadUrl("javascript:getFileNameInfo('" + jsString(this.fileName) + "')");
	}

	private static String jsString(String value) {
		if (value == null) {
			return "";
		}
		// Backslashes are escaped first so later escapes are not doubled, e.g. a'b becomes a\'b.
		// U+2028 and U+2029 are escaped because they end a line inside a JavaScript string
		// literal.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n")
				.replace("%", "\\x25").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
}
