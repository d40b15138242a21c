/*
 * Links the activity's web view to native UI. JavaScript alerts and confirms become non-cancelable
 * dialogs whose buttons resolve the page's JsResult. Each progress callback updates the progress
 * bar, the activity's timer thread and the back/forward images. When the local index.html reaches
 * 100, stored message history is read from SQLite and pushed into the page through javascript:
 * calls.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientImpl extends WebChromeClient {
	final WebViewActivity activity;

	WebChromeClientImpl(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		dialog.setTitle(R.string.internet);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.ok, new OkDialogClickListener(this, result));
		dialog.setCancelable(false);
		dialog.create().show();

		// Returning true marks the dialog as handled here. The page waits until the JsResult is
		// confirmed, and setCancelable(false) leaves the OK button as the only way to do that.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		dialog.setTitle(R.string.internet);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.ok, new ConfirmDialogClickListener(this, result));
		dialog.setCancelable(false);
		// Both buttons resolve the same JsResult, so confirm() returns true for OK and false for
		// Cancel.
		dialog.setNegativeButton(R.string.cancel, new CancelDialogClickListener(this, result));

		dialog.setCancelable(false);
		dialog.create().show();

		return true;
	}

	// 페이지 로딩 중일 때 프로그래스바 표시
	@Override
	public void onProgressChanged(WebView view, int newProgress) {

		activity.progressBar.setVisibility(View.VISIBLE);

		// 로딩바 초기화 카운트 위치
		activity.idleTicks = 0;

		// 로딩바 업데이트 쓰레드
		if (activity.progressTimer == null) {
			// Only one timer thread exists at a time. It is created only while progressTimer is
			// null, and it is stopped and cleared at 100, so the next load starts a fresh one.
			activity.progressTimer = new ProgressTimerThread(activity);
			activity.progressTimer.start();
		}

		// 이전,다음이 없을경우 버튼 UI 처리
		if (activity.webView.canGoBack() == false) {
			activity.previousButton.setImageResource(R.drawable.navi_previous_off);
		} else {
			activity.previousButton.setImageResource(R.drawable.navi_previous_on);
		}

		if (activity.webView.canGoForward() == false) {
			activity.nextButton.setImageResource(R.drawable.navi_next_off);
		} else {
			activity.nextButton.setImageResource(R.drawable.navi_next_on);
		}

		// 로딩 완료시 로딩바 제거
		if (newProgress == 100) {

			if (activity.progressTimer != null) {
				activity.progressTimer.stopTimer();
				activity.progressTimer = null;
			}

			activity.progressBar.setProgress(newProgress);
			activity.progressBar.setVisibility(View.GONE);

			// index.html이면 저장된 메시지 목록을 웹에 채움
			if ("file:///android_asset/index.html".equals(activity.webView.getUrl())) {

				DatabaseHelper dbHelper = new DatabaseHelper(activity.context, 3);
				SQLiteDatabase db_h = dbHelper.getWritableDatabase();

				// Selects rows whose DEL_YN is 0, newest _id first. Column 0 is MSG, 1 is SD
				// formatted as year.month.day hour:minute, 2 is _id and 3 is CD.
				Cursor cursor_h = db_h.rawQuery(
						"SELECT MSG, strftime('%Y.%m.%d %H:%M', SD) DFSD , _id , CD ,DEL_YN FROM br_msg_history WHERE DEL_YN = 0  ORDER BY _id DESC",
						null);

				cursor_h.moveToFirst();

				// Cursor로 부터 결과값 추출
				if (cursor_h.getCount() == 0) {

					// emptyMsgBox() runs only when there are no rows. Otherwise clearMsgBox() runs
					// once before the appendMsg() calls.
					activity.webView.loadUrl("javascript:emptyMsgBox()");

				} else {

					// 리스트 카운터 아이템 초기화
					activity.webView.loadUrl("javascript:clearMsgBox()");

					int _id = cursor_h.getInt(0);

					// The loop starts on the first row and makes getCount() passes, advancing with
					// moveToNext() at the end of each.
					for (int ii = 0; ii < cursor_h.getCount(); ii++) {

						int id = cursor_h.getInt(2);
						String dlvmType = cursor_h.getString(3);
						String date = cursor_h.getString(1);

						// 출력 시작
						String msg = "";

						// CD 00 gets the online_shop prefix, and any other code gets offline_shop.
						if (dlvmType.equals("00")) {
							msg = activity.getResources().getString(R.string.online_shop) + " " + cursor_h.getString(0);
						} else {
							msg = activity.getResources().getString(R.string.offline_shop) + " " + cursor_h.getString(0);
						}

						// Only the text before the first | is kept, so prefix P with stored text
						// Hi|x gives P Hi.
						String[] tempArr = msg.split("\\|");
						msg = tempArr[0];
						// escape for the JavaScript string literal
						msg = msg.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
						// 출력 끝

						activity.webView.loadUrl("javascript:appendMsg('" + id + "','" + dlvmType + "','" + date + "','" + msg + "')");

						cursor_h.moveToNext();

					}// end of for loop

				}// end of if

				// 커서 닫기
				cursor_h.close();

				// DB 닫기
				db_h.close();

			} // end of if index.html
		}

		// This also runs at 100, after the bar has already been hidden.
		activity.progressBar.setProgress(newProgress);
	}

}
