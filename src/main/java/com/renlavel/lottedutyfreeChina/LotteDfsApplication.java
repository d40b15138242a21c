/*
 * Holds process-wide settings in static fields: server addresses, the push registration id, the
 * app version name, a debug flag and a shared progress dialog. onCreate sets up logging, opens the
 * "pref" preferences file and loads the version name. saveRegistrationId writes the id to both the
 * static field and preferences.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.renlavel.lottedutyfreeChina.util.AppLog;

/**
 *
 * @제목 : 앱(단말)에서 전역으로 공유할 정보 클래스
 */
public class LotteDfsApplication extends Application {
	public static String baseUrl = "http://m.dutyfree.example";
	public static String secureBaseUrl = "https://m.dutyfree.example";
	public static String passportUploadUrl = "https://shop.example/handler/Passport-Upload";
	public static String registrationId = "";
	public static String pushSenderId = "";
	public static String versionName = "8";
	public static boolean debugMode = false;
	public static ProgressDialog progressDialog;

	private boolean ready = false;

	private static SharedPreferences preferences;

	// 푸시 등록 아이디 저장
	public static void saveRegistrationId(String registrationId) {
		LotteDfsApplication.registrationId = registrationId;

		// Needs preferences to have been set by onCreate. commit writes synchronously before the
		// method returns.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("registration_id", LotteDfsApplication.registrationId);
		editor.commit();
	}

	private void loadVersionName() {
		try {
			// Replaces the default "8" with the installed package's version name. Any lookup
			// failure sets it to null instead.
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			versionName = null;
		}
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * 어플리케이션 초기시 수행되는 메소드
	 * 
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		AppLog.configure(false, false);

		// Must run before any call to saveRegistrationId, which writes through this shared static
		// instance.
		preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
		loadVersionName();
	}
}
