/*
 * Push SDK callback for marking a message as read. It only logs the returned code and JSON under
 * the MsgboxPopupActivity tag and changes no state.
 */
package com.renlavel.lottedutyfreeChina;

import com.pms.sdk.api.APIManager.APICallback;
import com.renlavel.lottedutyfreeChina.util.AppLog;

import org.json.JSONObject;

/**
 * 푸시 메시지 읽음 처리 응답
 */
class ReadMsgCallback implements APICallback {
	final MsgboxPopupActivity activity;

	ReadMsgCallback(MsgboxPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void response(String code, JSONObject json) {
		AppLog.info("MsgboxPopupActivity", "ReadMsg : " + code + " " + json);
	}
}
