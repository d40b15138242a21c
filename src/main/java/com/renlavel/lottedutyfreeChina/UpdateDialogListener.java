/*
 * Handles the update dialog's buttons. The positive button opens the store page and finishes.
 * Otherwise a required update ("MA") finishes the activity, and any other type continues to the
 * terms dialog.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 업데이트 확인창: 확인은 마켓으로, 취소는 필수 업데이트("MA")면 종료, 아니면 약관 동의창.
 */
class UpdateDialogListener implements DialogInterface.OnClickListener {
	final LotteDutyfreeActivity activity;
	private final Context context;
	private final String updateType;

	UpdateDialogListener(LotteDutyfreeActivity activity, Context context, String updateType) {
		this.activity = activity;
		this.context = context;
		this.updateType = updateType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			UpdateNoticeListener.openMarket(activity);
		} else if ("MA".equals(updateType)) {
			activity.finish();
		} else {
			activity.showTermsDialog(true);
		}
	}
}
