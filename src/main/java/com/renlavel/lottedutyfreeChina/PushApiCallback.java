package com.renlavel.lottedutyfreeChina;

import com.renlavel.lottedutyfreeChina.util.AppLog;
import com.pms.sdk.api.APIManager.APICallback;

import org.json.JSONException;
import org.json.JSONObject;

class PushApiCallback implements APICallback {
	
	final JsBridge bridge;
	
	PushApiCallback(JsBridge bridge) {
		this.bridge = bridge;
	}
	
	@Override
	public void response(String arg0, JSONObject arg1) {
		AppLog.info(bridge.activity.logTag, "arg0 : " + arg0);
		try {
			// Pretty-prints the JSON with an indent of 3; a JSONException is only printed.
			AppLog.info(bridge.activity.logTag, "arg1 : " + arg1.toString(3));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	

}
