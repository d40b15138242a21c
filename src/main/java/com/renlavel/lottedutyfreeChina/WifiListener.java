/*
 * Click handler for the network error dialog's Wi-Fi button. It opens the system Wi-Fi settings
 * and finishes the activity, so this screen does not resume after settings.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 네트워크 오류창의 Wi-Fi 버튼: Wi-Fi 설정 화면을 열고 종료한다.
 */
class WifiListener implements DialogInterface.OnClickListener {
	final LotteDutyfreeActivity activity;

	WifiListener(LotteDutyfreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		activity.finish();
	}
}
