/*
 * Fetches the campaign list as JSON from the server's Push-List handler and replaces every row of
 * br_msg with it in one transaction. It then records the update type and downloads each http image
 * into the external Pictures folder. The work runs on a background thread, and an optional shared
 * progress dialog spans the run. The listener gets the success flag and update type back on the UI
 * thread. Any failure before the image loop makes the result false, while a failed image download
 * is only logged.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;

import com.renlavel.lottedutyfreeChina.util.AppLog;
import com.renlavel.lottedutyfreeChina.util.Downloader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 서버의 캠페인(로컬 푸시) 목록을 받아 br_msg에 저장하고 이미지를 내려받는다.
 */
public class PushTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * 동기화 결과. updateType은 "MA"(필수 업데이트), 그 밖의 값(선택 업데이트) 또는 "".
	 */
	interface OnSyncListener {
		void onSyncFinished(boolean success, String updateType);
	}

	/**
	 * Each key listed here is copied from a list item into the column of the same name, and a
	 * missing key is stored as an empty string.
	 */
	private static final String[] COLUMNS = { "CD", "CDNM", "POI", "MT", "ST", "SCNT", "R", "DURL", "IURL", "MSG", "MSD", "MED", "SEX", "DDT", "TOCD" };

	private final Context context;
	private final OnSyncListener listener;
	/**
	 * Must be set before execute(), because onPreExecute reads it.
	 */
	private boolean showProgress = false;
	/**
	 * Stays "" unless the response was parsed and saved, and the listener then sees no update.
	 */
	private String updateType = "";

	public PushTask(Context context, OnSyncListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			// Kept in a static field so that onPostExecute can dismiss it. The dialog is
			// indeterminate and cannot be cancelled.
			LotteDfsApplication.progressDialog = ProgressDialog.show(context, null, context.getString(R.string.app_name), true, false);
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			URL url = new URL(LotteDfsApplication.baseUrl + "/handler/Push-List?appVer=" + LotteDfsApplication.versionName);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Sets 10-second connect and read limits; a timeout throws and the task reports false.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			// readLine drops the line breaks, which JSON parsing does not need.
			while ((line = rd.readLine()) != null) {
				body.append(line);
			}
			rd.close();
			conn.disconnect();

			JSONObject json = new JSONObject(body.toString());
			// Throws if "list" is missing, which fails the whole sync before any row is deleted.
			JSONArray list = json.getJSONArray("list");
			saveCampaigns(list);
			// optString keeps the update type "" when the key is absent.
			updateType = json.optString("update", "");

			// 팝업 이미지는 Pictures 폴더에 파일명으로 저장 (MsgboxPopupActivity.loadImage)
			for (int i = 0; i < list.length(); i++) {
				String iurl = list.getJSONObject(i).optString("IURL", "");
				// Only values starting with "http" are fetched, and one failed image is logged
				// while the loop continues.
				if (iurl.startsWith("http")) {
					try {
						Downloader.saveToFolder(iurl, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
					} catch (Exception e) {
						AppLog.logException(e);
					}
				}
			}
			return true;
		} catch (Exception e) {
			AppLog.logException(e);
			return false;
		}
	}

	private void saveCampaigns(JSONArray list) throws Exception {
		SQLiteDatabase db = new DatabaseHelper(context, 3).getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction. If any item throws, endTransaction
			// runs without setTransactionSuccessful, which rolls back and keeps the old rows.
			db.delete("br_msg", null, null);
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (String column : COLUMNS) {
					values.put(column, item.optString(column, ""));
				}
				db.insert("br_msg", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Also checks showProgress, so a task that did not open the dialog never dismisses one
		// opened by another task through the shared static field.
		if (LotteDfsApplication.progressDialog != null && showProgress) {
			try {
				LotteDfsApplication.progressDialog.dismiss();
			} catch (Exception e) {
				AppLog.logException(e);
			}
			LotteDfsApplication.progressDialog = null;
		}
		if (listener != null) {
			listener.onSyncFinished(result, updateType);
		}
	}
}
