/*
 * Push SDK callback for the device certification call. Whatever code comes back, it logs the code,
 * reads the global device token and the saved push flag, and hands both to a new RegIdSendTask.
 */
package com.renlavel.lottedutyfreeChina;

import com.pms.sdk.api.APIManager.APICallback;
import com.pms.sdk.common.util.PhoneState;
import com.renlavel.lottedutyfreeChina.util.AppLog;

import org.json.JSONObject;

/**
 * 푸시 단말 인증 응답: 단말 토큰을 등록 ID로 서버에 전송한다.
 */
class DeviceCertCallback implements APICallback {
	final LotteDutyfreeActivity activity;

	DeviceCertCallback(LotteDutyfreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void response(String code, JSONObject json) {
		AppLog.info(LotteDutyfreeActivity.TAG, "DeviceCert : " + code);
		String token = PhoneState.getGlobalDeviceToken(activity.getApplicationContext());
		// Defaults to "N" when the key was never saved in the "pref" file.
		String sendOk = activity.getSharedPreferences("pref", 0).getString("c2dmSetTing", "N");
		new RegIdSendTask(activity, null).execute(token, sendOk);
	}
}
