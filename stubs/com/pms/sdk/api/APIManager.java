package com.pms.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the push messaging SDK's API manager: only the callback type the app implements.
 */
public class APIManager {

	public static final String CODE_SUCCESS = "000";

	public interface APICallback {
		void response(String code, JSONObject json);
	}
}
