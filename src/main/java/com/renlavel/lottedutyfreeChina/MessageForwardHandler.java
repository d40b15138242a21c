/*
 * Receives a file name through a message and posts a FileNameInfoMessageRunnable to the UI thread,
 * which calls the page's getFileNameInfo(). The dispatch, naming and send overrides only delegate
 * to Handler.
 */
package com.renlavel.lottedutyfreeChina;

import android.os.Handler;
import android.os.Message;

public class MessageForwardHandler extends Handler {

	final WebViewActivity activity;
	
	public MessageForwardHandler(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
	}

	@Override
	public String getMessageName(Message message) {
		return super.getMessageName(message);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be non-null, because toString() on null throws NullPointerException.
		String fileName = msg.obj.toString();
		
		activity.runOnUiThread(new FileNameInfoMessageRunnable(this, fileName));
	}

	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return super.sendMessageAtTime(msg, uptimeMillis);
	}
	
}
