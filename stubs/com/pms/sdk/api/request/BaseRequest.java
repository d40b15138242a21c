package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;
import com.pms.sdk.api.APIManager.APICallback;

import org.json.JSONObject;

/**
 * Stand-in for the push messaging SDK's requests: no push server is reached; each request answers
 * its callback (which may be null) with the success code and the values it was given.
 */
abstract class BaseRequest {

	final Context context;

	BaseRequest(Context context) {
		this.context = context;
	}

	void answer(APICallback callback, JSONObject given) {
		if (callback != null) {
			callback.response(APIManager.CODE_SUCCESS, given);
		}
	}
}
