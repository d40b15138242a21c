/*
 * Shared click handler for the terms dialog buttons. The positive button saves GPSSetTing as "Y"
 * and any other button saves "N". It commits the value and then continues with checkC2dmSetting,
 * passing the terms flag given at construction.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.DialogInterface;

/**
 * 위치정보 약관 동의창: 동의 "Y", 거부 "N"을 저장하고 다음 단계로 진행한다.
 */
class TermsListener implements DialogInterface.OnClickListener {
	final LotteDutyfreeActivity activity;
	private final boolean terms;

	TermsListener(LotteDutyfreeActivity activity, boolean terms) {
		this.activity = activity;
		this.terms = terms;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefsEditor.putString("GPSSetTing", which == DialogInterface.BUTTON_POSITIVE ? "Y" : "N");
		activity.prefsEditor.commit();
		activity.checkC2dmSetting(terms);
	}
}
