package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager.APICallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push SDK's read report: answers with the message ids it was given.
 */
public class ReadMsg extends BaseRequest {

	public ReadMsg(Context context) {
		super(context);
	}

	public void request(String reqUid, JSONArray msgIds, APICallback callback) {
		JSONObject json = new JSONObject();
		try {
			json.put("reqUid", reqUid);
			json.put("msgIds", msgIds);
		} catch (JSONException e) {
		}
		answer(callback, json);
	}
}
