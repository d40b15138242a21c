/*
 * Exit confirmation handler. It sends the task to the background and finishes the activity, then
 * calls ActivityManager.restartPackage for the app's package name.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

class ExitConfirmClickListener implements DialogInterface.OnClickListener {
	final WebViewActivity activity;

	ExitConfirmClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		activity.moveTaskToBack(true);

		activity.finish();

		((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(activity.getPackageName());
	}
}
