/*
 * Routes every navigation in the web view. http, https and file URLs load in place, alipay: URLs
 * are decoded and paid on a worker thread, and any other scheme is handed to an external app. It
 * also resets the scroll flag when a page starts and sends message 2 when a page finishes.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavel.lottedutyfreeChina.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 웹 페이지 로딩: http(s)/file은 웹뷰에서, alipay:는 결제로, 그 밖의 스킴은 외부 앱으로.
 */
class PageLoadClient extends WebViewClient {
	final WebViewActivity activity;

	PageLoadClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) {
			view.loadUrl(url);
		} else if (url.startsWith("alipay:")) {
			try {
				// Example: alipay:a%3D1 decodes to a=1, which becomes the order info.
				String orderInfo = URLDecoder.decode(url.substring("alipay:".length()), "UTF-8");
				// PayRunnable makes the payment call on its own thread instead of the UI thread.
				new Thread(new PayRunnable(activity, orderInfo)).start();
			} catch (UnsupportedEncodingException e) {
				AppLog.logException(e);
			}
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				AppLog.logException(e);
			}
		}
		// Returns true in every branch, so the web view never loads the URL by itself; the first
		// branch loads it explicitly.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.isScrollChecked = false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.messageHandler.sendEmptyMessage(2);
	}
}
