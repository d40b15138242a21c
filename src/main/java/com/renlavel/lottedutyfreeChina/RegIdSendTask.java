/*
 * AsyncTask that reports a push registration id to the server with an HTTP GET, then dismisses the
 * progress dialog and handles the first-launch flag on the UI thread. doInBackground takes
 * params[0] as the registration id and params[1] as the sendOk flag, stores the id through
 * LotteDfsApplication, builds the request from LotteDfsApplication.baseUrl and reads the whole
 * reply. onPostExecute hands the result to handleResult, which reads the isFirst flag in the
 * "pref" preferences.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.renlavel.lottedutyfreeChina.util.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 푸시 등록 ID를 서버에 전송한다.
 */
public class RegIdSendTask extends AsyncTask<String, Boolean, Boolean> {

	private Context context = null;
	private ProgressDialog progressDialog = null;

	public RegIdSendTask(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return sendRegId(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	protected Boolean sendRegId(String... params) {
		// params needs at least two entries; with fewer, this throws
		// ArrayIndexOutOfBoundsException on the background thread.
		final String registrationId = params[0];
		final String sendOk = params[1];
		HttpURLConnection conn = null;
		boolean resultData = true;
		
		LotteDfsApplication.saveRegistrationId(registrationId);

		StringBuffer respons = null;
		// http클라이언트생성(Stub). RegistrationId 값을 전달한다.
		try {
			// Example: with id abc and sendOk Y, the request is baseUrl followed by
			// /handler/Push?regId=abc&phoneType=ANDROID&sendOk=Y.
			final String REQ_URL = LotteDfsApplication.baseUrl + "/handler/Push?regId=" + registrationId + "&phoneType=" + "ANDROID" + "&sendOk=" + sendOk;
			Log.v("KNE","REG_ID REQ_URL : " + REQ_URL);
			URL url = new URL(REQ_URL);
			conn = (HttpURLConnection) url.openConnection();
			// Each timeout is 10,000 ms, so a stalled connect or read raises a
			// SocketTimeoutException, an IOException caught below, after about ten seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// 버퍼처리로 속도 향상
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			respons = new StringBuffer();
			int ch = 0;
			// Reads one char at a time until read returns -1 at end of stream, so the whole body
			// is collected.
			while ((ch = rd.read()) != -1) {
				respons.append((char) ch);
			}

			// Trimming drops surrounding whitespace such as a trailing newline, which would
			// otherwise fail the exact match against 1 or 999.
			String rs = respons.toString().trim();

			// 1 또는 999이면 성공
			if (!rs.equals("1") && !rs.equals("999")) {
				Log.v("KNE","Failure Of Sending REG-ID To SERVER ");
			}else{
				LotteDfsApplication.saveRegistrationId(registrationId);
				Log.v("KNE","Success Of Sending REG-ID To SERVER ");
			}

		}catch (MalformedURLException e) {
		} catch (IOException e) {
			System.out.println(e.toString());
		} finally {
			// Runs after success and after either caught exception, so the connection is released
			// on every path.
			if (conn != null) conn.disconnect();
		}

		return resultData;
	}

	protected void handleResult(Boolean pResult) {
		try {
			// An exception from dismiss is logged instead of thrown, so the preference handling
			// below still runs.
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
			AppLog.logException(e);
		}

		SharedPreferences pref = context.getSharedPreferences("pref", 0);
		SharedPreferences.Editor editor = pref.edit();
		// A missing key reads as true, so a fresh install counts as a first run.
		boolean isFirst = pref.getBoolean("isFirst", true);
		
		if (isFirst) {
			// 첫 구동 시 웹뷰 화면 실행
			if(LotteDfsApplication.debugMode) {
				// The flag is cleared and WebViewActivity is launched only in debug mode;
				// otherwise isFirst stays true for the next run.
				try {
					// 첫구동 플래그 설정
					editor.putBoolean("isFirst", false);
					// commit writes the flag synchronously before the activity is launched.
					editor.commit();
					
					Intent intent = new Intent(context, WebViewActivity.class);
					PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

					pending.send();
				} catch (PendingIntent.CanceledException e) {
					// 에러 발생
					e.printStackTrace();
				}
			}
			
			// Both branches end in the same super call, whatever the isFirst value.
			super.onPostExecute(pResult);
		} else {
			super.onPostExecute(pResult);
		}
	}
	
}
