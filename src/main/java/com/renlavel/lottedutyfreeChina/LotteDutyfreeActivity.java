package com.renlavel.lottedutyfreeChina;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.webkit.CookieSyncManager;

import com.renlavel.lottedutyfreeChina.common.Config;
import com.renlavel.lottedutyfreeChina.util.AppLog;
import com.renlavel.lottedutyfreeChina.util.TextFileReader;
import com.pms.sdk.PMS;
import com.pms.sdk.api.request.DeviceCert;
import com.pms.sdk.common.util.PhoneState;

import java.io.File;

/**
 * 
 * @제목 : 면세점 Mobile App 실행 메인 액티비티
 */
public class LotteDutyfreeActivity extends Activity {

	public static final String TAG = "LotteDutyfreeActivity";

	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private String gpsSetting;
	private String c2dmSetting;

	// PUSH
	private transient PMS pms = null;

	// 앱 실행 시 초기화 부분 시작
	Context context = null;
	LotteDfsApplication app;
	private RestartAlarmHelper helper;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		initFields();
		initWebViewCookies();

		try {
			// #PUSH SERVICE INITIALIZE
			initPushService();

			// REQUEST DEVICE CERT FOR PUSH SERVICE
			new DeviceCert(getApplicationContext()).request(null, new DeviceCertCallback(this));
		} catch (Exception e) {
			AppLog.error(TAG, e.toString());
		}

		// Rooting 체크
		if (isDeviceRooted()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.internet).setMessage(R.string.rooting_warningMassage).setIcon(R.drawable.icon_alert)
					.setPositiveButton(R.string.ok, new RootWarningListener(this)).setCancelable(false).show();
		} else {
			checkNetworkAndLoad();
		}
	}

	// 업데이트 안내창
	private void showUpdateNotice(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.internet).setMessage(R.string.update_notice).setIcon(R.drawable.icon_alert)
				.setPositiveButton(R.string.ok, new UpdateNoticeListener(this)).setCancelable(false).show();
	}

	// 업데이트 확인창 (구분값이 "MA" 이면 업데이트 메시지, 아니면 업데이트 안내 메시지)
	final void showUpdateDialog(Context context, String updateType, String extra) {
		UpdateDialogListener updateListener = new UpdateDialogListener(this, context, updateType);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.internet).setMessage(updateType.equals("MA") ? getString(R.string.update_message) : getString(R.string.update_notice))
				.setIcon(R.drawable.icon_alert).setCancelable(false).setPositiveButton(R.string.ok, updateListener).setNegativeButton(R.string.cancel, updateListener).show();
	}

	/**
	 * @param terms
	 * 
	 *            약관 동의창 START---------------------------------------------
	 * 
	 */
	void showTermsDialog(boolean terms) {
		// 현재 GPS 설정상태 값을 가져온다.
		gpsSetting = prefs.getString("GPSSetTing", "");

		if (gpsSetting.equals("")) {
			TermsListener termsListener = new TermsListener(this, terms);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setTitle(R.string.internet).setView(LayoutInflater.from(this).inflate(R.layout.dialog_scroll, null)).setMessage(TextFileReader.readFile("terms.txt", context))
					.setIcon(R.drawable.icon_alert).setCancelable(false).setPositiveButton(R.string.agree, termsListener).setNegativeButton(R.string.reject, termsListener).show();
		} else {
			// 아래 처리 부분
			checkC2dmSetting(terms);
		}
	}

	// 약관 동의창 END---------------------------------------------
	/**
	 * 
	 * @param paths
	 * 
	 *         활성 SU 체크 START---------------------------------------------
	 */
	private static boolean anyFileExists(String[] paths) {
		boolean fileExists = false;
		for (String s : paths) {
			File file = new File(s);
			if ((file != null) && file.exists() && file.isFile()) {
				fileExists = true;
				break;
			}
		}
		return fileExists;
	}

	// 활성 SU 체크 END---------------------------------------------

	/**
	 * 
	 * 앱 실행 시 초기화 변수 부분 세팅 START---------------------------------------------
	 */

	private void initFields() {
		context = this;

		app			 = (LotteDfsApplication) getApplication();
		prefs         = getSharedPreferences("pref", Context.MODE_PRIVATE);         // SharedPreferences를 가져온다
		prefsEditor   = prefs.edit();
	}

	// 앱 실행 시 초기화 변수 부분 세팅 END---------------------------------------------

	/**
	 * 
	 * 약관 동의창 확인 START---------------------------------------------
	 * 
	 */
	final void checkC2dmSetting(boolean terms) {
		// 현재 Push 설정상태 값을 가져온다.
		c2dmSetting = prefs.getString("c2dmSetTing", "");
		if (c2dmSetting.equals("")) {    // 값이 없어 디비에 세팅되어 있지 않다면
			startDelayedCheck();
		} else {
			startDelayedCheck();
		}

		// 정해진 시간에 다시 한번 실행하도록 설정
		helper.registerRestartAlarm(context, true);
	}
	

	// #NETWORK CONNECTIVITY CHECK
	final void checkNetworkAndLoad() {
		// 웹뷰 리로드 상태 저장
		prefsEditor.putBoolean("isWebView", false);
		prefsEditor.putString("isAlreadyStart", "");
		prefsEditor.commit();
		// 정해진 시간에 다시 한번 실행하도록 설정
		helper = new RestartAlarmHelper();

		// 네트워크 상태 체크
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifi = wi != null && wi.isConnected();
		boolean wcdma = false;
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ni != null) {
			wcdma = ni.isConnected();
		}

		if ((!wifi) && (!wcdma)) {      // 네트워크 접속 상태가 아니면 팝업창 노출
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.internet).setMessage(R.string.networkError).setIcon(R.drawable.icon_alert).setPositiveButton(R.string.dataNetwork, new DataNetworkListener(this))
					.setNegativeButton("Wi-Fi", new WifiListener(this)).setCancelable(false).show();
		} else {
			PushTask pushTask = new PushTask(this, new NetworkCheckListener(this));
			pushTask.setShowProgress(true);
			pushTask.execute();
		}
	}

	/**
	 * 활성 SU 체크 START---------------------------------------------
	 * 
	 * @return 루팅 여부
	 */
	private static boolean isDeviceRooted() {
		boolean isAdmin = false;
		/** 첫번째 SU 체크 방법*/
		try {
			Runtime.getRuntime().exec("su").destroy();
			isAdmin = true;
		} catch (Exception e) {
			isAdmin = false;
		}

		// 두번째 SU 체크 방법
		if (!isAdmin) {
			isAdmin = anyFileExists(Config.rootPaths);
		}
		return isAdmin;
	}

	private void initWebViewCookies() {
		CookieSyncManager.createInstance(this);
		new Thread(new CookieRunnable(this)).start();
	}

	private void initPushService() {
		pms = PMS.getInstance(getApplicationContext(), "YOUR_PMS_SENDER_ID");
		pms.setNotiIcon(R.drawable.icon_alert);
		pms.setNotiReceiver("com.renlavel.lottedutyfreeChina.notification");
		pms.setDebugTAG("PMS");
		pms.setDebugMode(true);
		pms.setRingMode(true);
		pms.setVibeMode(true);
		pms.setScreenWakeup(true);
		pms.setPopupNoti(false);
		pms.setIsPopupActivity(true);
		pms.setUuid(PhoneState.getGlobalDeviceToken(getApplicationContext()));
	}

	public void startDelayedCheck() {
		new Handler().postDelayed(new DelayedCheckRunnable(this), 3000);
	}

	/**
	 * 
	 * onnew 인텐트 START---------------------------------------------
	 */

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		final Intent intentWebview = new Intent(this, WebViewActivity.class);
		intentWebview.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intentWebview);
		finish();

	}

	// onnew 인텐트 END---------------------------------------------

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

}
