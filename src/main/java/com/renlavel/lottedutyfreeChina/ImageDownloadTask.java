/*
 * Downloads one image URL in the background into the app's external Pictures folder through
 * Downloader.saveToFolder. On success the saved file goes to ImageDownloadCallback on the UI
 * thread; on failure the error is only logged.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.renlavel.lottedutyfreeChina.util.AppLog;
import com.renlavel.lottedutyfreeChina.util.Downloader;

import java.io.File;

/**
 * 팝업 이미지를 Pictures 폴더에 파일명으로 내려받고 콜백에 알린다.
 */
class ImageDownloadTask extends AsyncTask<String, Void, File> {
	private final Context context;
	private final ImageDownloadCallback callback;

	ImageDownloadTask(Context context, ImageDownloadCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected File doInBackground(String... urls) {
		try {
			// Only urls[0] is downloaded, and any extra arguments are ignored.
			return Downloader.saveToFolder(urls[0], context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
		} catch (Exception e) {
			AppLog.logException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		// A null file marks a failed download, so the callback is not called in that case.
		if (file != null) {
			callback.onDownloaded(file);
		}
	}
}
