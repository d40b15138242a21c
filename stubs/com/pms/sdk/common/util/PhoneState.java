package com.pms.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push SDK's device token: one random token per install, kept in the stand-in's
 * own preferences.
 */
public class PhoneState {

	public static synchronized String getGlobalDeviceToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pms_stub", Context.MODE_PRIVATE);
		String token = prefs.getString("uuid", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", token).commit();
		}
		return token;
	}
}
