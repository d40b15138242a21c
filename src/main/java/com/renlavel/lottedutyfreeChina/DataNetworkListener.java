/*
 * Click handler for the network error dialog's mobile-data button. It opens the system
 * data-roaming settings screen and finishes the given activity, so this screen does not come back
 * after settings.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 네트워크 오류창의 모바일 데이터 버튼: 데이터 설정 화면을 열고 종료한다.
 */
class DataNetworkListener implements DialogInterface.OnClickListener {
	final LotteDutyfreeActivity activity;

	DataNetworkListener(LotteDutyfreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
		activity.finish();
	}
}
