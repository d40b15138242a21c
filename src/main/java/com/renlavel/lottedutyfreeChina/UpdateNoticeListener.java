/*
 * Click handler for the update notice. Any button opens this app's store listing through a market:
 * URI and finishes the activity. openMarket is static so that UpdateDialogListener can reuse it.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 업데이트 안내창의 확인: 마켓의 앱 페이지를 열고 종료한다.
 */
class UpdateNoticeListener implements DialogInterface.OnClickListener {
	final LotteDutyfreeActivity activity;

	UpdateNoticeListener(LotteDutyfreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		openMarket(activity);
	}

	static void openMarket(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		activity.finish();
	}
}
