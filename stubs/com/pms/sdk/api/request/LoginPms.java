package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager.APICallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push SDK's login: answers with the customer id it was given.
 */
public class LoginPms extends BaseRequest {

	public LoginPms(Context context) {
		super(context);
	}

	public void request(String custId, JSONObject userData, APICallback callback) {
		JSONObject json = new JSONObject();
		try {
			json.put("custId", custId);
			json.put("userData", userData);
		} catch (JSONException e) {
		}
		answer(callback, json);
	}
}
