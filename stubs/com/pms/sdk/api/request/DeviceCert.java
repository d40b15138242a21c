/*
 * Answers the callback with the device token and user data.
 */
package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager.APICallback;
import com.pms.sdk.common.util.PhoneState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push SDK's device certification: answers with the device token.
 */
public class DeviceCert extends BaseRequest {

	public DeviceCert(Context context) {
		super(context);
	}

	public void request(JSONObject userData, APICallback callback) {
		JSONObject json = new JSONObject();
		try {
			json.put("uuid", PhoneState.getGlobalDeviceToken(context));
			json.put("userData", userData);
		} catch (JSONException e) {
		}
		answer(callback, json);
	}
}
