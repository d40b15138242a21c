/*
 * Dialog exit handler. It moves the task to the back, finishes the activity, then calls
 * ActivityManager.restartPackage on the app's own package.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final WebViewActivity activity;

	ExitDialogClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		activity.moveTaskToBack(true);

		activity.finish();

		((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(activity.getPackageName());

	}
}
