/*
 * Fetches a URL over HTTP and writes the body into the app's external Downloads directory, on a
 * new thread for each request. getInstance keeps one instance bound to the application context.
 * download wraps the target directory in a Task, and Task.run calls saveToFolder, which names the
 * file after the URL and streams the body through copy. An IOException goes only to
 * AppLog.logException, so the caller of download never sees it.
 */
package com.renlavel.lottedutyfreeChina.util;

import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 웹에서 요청한 파일을 앱의 외부 Downloads 폴더에 내려받는다.
 */
public class Downloader {

	private static Downloader instance;

	private final Context context;

	private Downloader(Context context) {
		this.context = context;
	}

	/**
	 * The first call fixes the application context, and later context arguments do not replace it.
	 */
	public static synchronized Downloader getInstance(Context context, WebView webView) {
		if (instance == null) {
			instance = new Downloader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * URL의 파일명으로 백그라운드 스레드에서 저장한다.
	 */
	public void download(String url) {
		new Thread(new Task(url, context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))).start();
	}

	private static class Task implements Runnable {
		private final String url;
		private final File dir;

		Task(String url, File dir) {
			this.url = url;
			this.dir = dir;
		}

		@Override
		public void run() {
			try {
				saveToFolder(url, dir);
			} catch (IOException e) {
				AppLog.logException(e);
			}
		}
	}

	/**
	 * url의 내용을 dir 아래 url의 파일명으로 저장한다.
	 */
	public static File saveToFolder(String url, File dir) throws IOException {
		// The name is whatever follows the last slash, so .../files/sale.png gives sale.png; a URL
		// without a slash keeps the whole string, since lastIndexOf returns -1 and -1 + 1 is 0.
		File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		dir.mkdirs();
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		copy(in, out);
		out.close();
		conn.disconnect();
		return file;
	}

	/**
	 * in의 내용을 끝까지 out에 쓰고 in을 닫는다.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// Only in is closed, and out is left to the caller, which is why saveToFolder closes its
		// file stream itself.
		in.close();
	}
}
