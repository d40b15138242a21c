package com.renlavel.lottedutyfreeChina;

import android.content.DialogInterface;

/**
 * 루팅 경고창의 확인: 경고만 하고 네트워크 체크로 진행한다.
 */
class RootWarningListener implements DialogInterface.OnClickListener {
	final LotteDutyfreeActivity activity;

	RootWarningListener(LotteDutyfreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.checkNetworkAndLoad();
	}
}
