/*
 * Receives the push login reply that JsBridge.devicePushToken requests, and only logs its code and
 * its JSON indented by three under the activity's log tag.
 */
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
	public void response(String code, JSONObject json) {
		AppLog.info(bridge.activity.logTag, "code : " + code);
		try {
			AppLog.info(bridge.activity.logTag, "json : " + json.toString(3));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	

}
