package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager.APICallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push SDK's receive settings: answers with the flags it was given.
 */
public class SetConfig extends BaseRequest {

	public SetConfig(Context context) {
		super(context);
	}

	public void request(String msgFlag, String notiFlag, APICallback callback) {
		JSONObject json = new JSONObject();
		try {
			json.put("msgFlag", msgFlag);
			json.put("notiFlag", notiFlag);
		} catch (JSONException e) {
		}
		answer(callback, json);
	}
}
