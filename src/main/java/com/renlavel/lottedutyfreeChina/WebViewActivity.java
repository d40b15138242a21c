/*
 * Main shopping screen: a scroll-aware web view above a bottom menu of back, forward, home and a
 * more-menu, with a JavaScript bridge exposed as "android". Navigation and page events go through
 * PageLoadClient and the chrome client, and UI changes are queued as numbered messages to
 * WebViewUiHandler. The keyboard listeners, the progress timer and the payment runnable all read
 * and write this activity's package-private fields. It also provides helpers for QR scan and image
 * pick results, image scaling, multipart upload, package checks, bitmap download and JPEG
 * encoding.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavel.lottedutyfreeChina.util.AppLog;
import com.renlavel.lottedutyfreeChina.util.Downloader;
import com.renlavel.lottedutyfreeChina.view.ScrollWebView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @제목 : 쇼핑몰 웹 화면과 하단 메뉴바
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the two results apart.
	 */
	static final int REQUEST_QR_SCAN = 10001;
	static final int REQUEST_PICK_IMAGE = 10002;

	ScrollWebView webView;
	WebViewUiHandler messageHandler;
	AlipayResultHandler alipayHandler;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Context context;
	String logTag = "WebViewActivity";
	boolean isTutorial = false;
	IWXAPI wxApi;
	ProgressBar progressBar;
	/**
	 * ProgressTimerThread adds one every 100 ms, and at 100 it hides the progress bar.
	 */
	int idleTicks = 0;
	/**
	 * ProgressHideRunnable sets this to null after hiding the bar.
	 */
	ProgressTimerThread progressTimer;
	ImageView previousButton, nextButton, homeButton;
	TextView customerBadge, interestBadge;
	/**
	 * Holds the URL that loadStartUrl sets just before sending message 3.
	 */
	String pendingUrl = "";
	View border1, border2, systemMenu;
	int menuHeight = 0;
	/**
	 * True when KeyboardShownAction posted message 10 for a visible menu; KeyboardHiddenAction
	 * then posts message 11.
	 */
	boolean isMenuHiddenForKeypad = false;
	boolean isKeypadShown = false;
	/**
	 * PageLoadClient resets this to false at each page start.
	 */
	boolean isScrollChecked = false;

	private JsBridge jsBridge;
	private View moreMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);

		context = this;
		prefs = getSharedPreferences("pref", 0);
		prefsEditor = prefs.edit();
		// 로컬 푸시는 웹뷰가 한번 실행된 뒤에만 보낸다 (LocalPushReceiver)
		prefsEditor.putBoolean("isWebView", true);
		// commit is a blocking write, so the flag is stored before onCreate goes on.
		prefsEditor.commit();

		messageHandler = new WebViewUiHandler(this);
		alipayHandler = new AlipayResultHandler(this);
		wxApi = WXAPIFactory.createWXAPI(this, null, false);

		webView = (ScrollWebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		systemMenu = findViewById(R.id.systemMenuLayout);
		border1 = findViewById(R.id.border1);
		border2 = findViewById(R.id.border2);
		previousButton = (ImageView) findViewById(R.id.previousButton);
		nextButton = (ImageView) findViewById(R.id.nextButton);
		homeButton = (ImageView) findViewById(R.id.homeButton);
		customerBadge = (TextView) findViewById(R.id.customerBadge);
		interestBadge = (TextView) findViewById(R.id.interstProductBadge);
		moreMenu = findViewById(R.id.scroll);

		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		findViewById(R.id.moreButton).setOnClickListener(this);
		findViewById(R.id.more_message).setOnClickListener(this);
		findViewById(R.id.more_guide).setOnClickListener(this);

		jsBridge = new JsBridge(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts see the bridge as window.android.
		webView.addJavascriptInterface(jsBridge, "android");
		webView.setWebChromeClient(new WebChromeClientImpl(this));
		webView.setWebViewClient(new PageLoadClient(this));
		webView.setOnScrollChangedListener(new ScrollChangedListenerImpl(this));

		// 키패드 표시 여부 감지용 뷰
		SoftKeyboardView keyboardView = new SoftKeyboardView(this);
		keyboardView.setOnShownKeyboard(new KeyboardShownAction(this));
		keyboardView.setOnHiddenKeyboard(new KeyboardHiddenAction(this));
		addContentView(keyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		String url = getIntent().getStringExtra("url");
		// An empty string counts as no URL, so the home page loads through the bridge.
		if (url != null && url.length() > 0) {
			loadStartUrl(url);
		} else {
			jsBridge.goHome();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this newer intent. A missing or empty url
		// leaves the current page as it is.
		setIntent(intent);
		String url = intent.getStringExtra("url");
		if (url != null && url.length() > 0) {
			loadStartUrl(url);
		}
	}

	// 팝업, 알림에서 넘어온 URL 로딩 (메시지 3)
	private void loadStartUrl(String url) {
		pendingUrl = url;
		messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousButton:
			webView.goBack();
			break;
		case R.id.nextButton:
			webView.goForward();
			break;
		case R.id.homeButton:
			jsBridge.goHome();
			break;
		case R.id.moreButton:
			// Toggles the menu: a visible menu is hidden, and an invisible or gone one is shown.
			moreMenu.setVisibility(moreMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.more_message:
			moreMenu.setVisibility(View.GONE);
			// Replaces the current page with the bundled asset page.
			webView.loadUrl("file:///android_asset/index.html");
			break;
		case R.id.more_guide:
			moreMenu.setVisibility(View.GONE);
			startActivity(new Intent(this, TutorialActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here, and other keys get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back closes the more-menu first, then steps back in web history, and only at the first
		// page asks whether to exit.
		if (moreMenu.getVisibility() == View.VISIBLE) {
			moreMenu.setVisibility(View.GONE);
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			new AlertDialog.Builder(this).setTitle(R.string.internet).setMessage(R.string.finishMassage).setIcon(R.drawable.icon_alert)
					.setPositiveButton(R.string.ok, new ExitDialogClickListener(this)).setNegativeButton(R.string.no, null).show();
		}
		// Returns true for back in every branch, so the system never finishes the activity
		// directly.
		return true;
	}

	// 뱃지 갯수 표시 (0이면 숨김)
	void setBadgeCount(TextView badge, int count) {
		// Negative counts are hidden as well. Example: 3 shows "3".
		if (count > 0) {
			badge.setText(String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	void hideBadges() {
		customerBadge.setVisibility(View.GONE);
		interestBadge.setVisibility(View.GONE);
	}

	// QR 코드 스캐너 앱 실행
	void openQrScanner() {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		// resolveActivity returns null when no installed app handles the SCAN action, so a toast
		// is shown instead of starting it.
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, R.string.not_camera, Toast.LENGTH_SHORT).show();
		} else {
			startActivityForResult(intent, REQUEST_QR_SCAN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or missing data ends here for both request codes.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_QR_SCAN) {
			// The scanner's SCAN_RESULT text is loaded as the next page.
			webView.loadUrl(data.getStringExtra("SCAN_RESULT"));
		} else if (requestCode == REQUEST_PICK_IMAGE && data.getData() != null) {
			String path = imagePath(data.getData());
			if (path != null) {
				// ImageUploadRunnable runs on a new thread with the resolved path, keeping its
				// work off the UI thread.
				new Thread(new ImageUploadRunnable(this, path)).start();
			}
		}
	}

	private String imagePath(Uri uri) {
		// A file: URI carries the path directly, while other URIs are looked up through the
		// MediaStore DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor or an empty result gives null, and onActivityResult then skips the upload.
		if (cursor == null) {
			return null;
		}
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	/**
	 * w×h 안에 들어가도록 줄인 JPEG 파일의 경로
	 */
	String scaleImageFile(String path, int w, int h) {
		try {
			Bitmap source = BitmapFactory.decodeFile(path);
			// The scale is capped at 1, so images are only ever shrunk. Example: 4000×3000 into
			// 1280×1280 gives min(0.32, 0.4267) = 0.32, which produces 1280×960.
			float scale = Math.min(1f, Math.min((float) w / source.getWidth(), (float) h / source.getHeight()));
			// Math.max(1, …) keeps each side at least one pixel, because createScaledBitmap
			// rejects zero sizes.
			Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)), Math.max(1, Math.round(source.getHeight() * scale)), true);
			// The timestamped name in the cache directory gives each call its own file.
			File out = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream stream = new FileOutputStream(out);
			stream.write(toJpegBytes(scaled, false));
			stream.close();
			return out.getAbsolutePath();
		} catch (Exception e) {
			AppLog.logException(e);
			// Any failure returns the original path unscaled, including a file that does not
			// decode (a null bitmap leads here).
			return path;
		}
	}

	/**
	 * multipart POST로 파일을 올리고, 서버가 알려준 저장 파일명을 웹 페이지에 전달한다.
	 */
	void uploadFile(String url, String path) {
		// A per-call boundary built from the current time; the header value and the delimiter
		// lines below must all use it.
		String boundary = "----LotteDfs" + System.currentTimeMillis();
		try {
			File file = new File(path);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Body order: the opening boundary, the part headers, a blank line, the raw file
			// bytes, then the closing boundary ending in "--".
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"uploadFile\"; filename=\"" + file.getName() + "\"\r\n");
			out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
			Downloader.copy(new FileInputStream(file), out);
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.close();

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			Downloader.copy(conn.getInputStream(), body);
			// Trimmed so that a trailing newline does not end up in the file name.
			String fileName = body.toString("UTF-8").trim();
			conn.disconnect();
			// Posted with runOnUiThread so the web view is touched only on the UI thread, even
			// when this method runs on a worker thread.
			runOnUiThread(new FileNameInfoScriptRunnable(this, fileName));
		} catch (Exception e) {
			// Failures are only logged, and the page gets no file name in that case.
			AppLog.logException(e);
		}
	}

	boolean isPackageInstalled(String packageName) {
		try {
			// Flags are 0 because only existence matters; NameNotFoundException means the package
			// is not installed.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static Bitmap downloadBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// decodeStream returns null for data that is not an image, so callers get null both
			// for that case and for any exception.
			Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			AppLog.logException(e);
			return null;
		}
	}

	static byte[] toJpegBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 gives the least compression. When recycle is true the bitmap is recycled
		// only after compressing and must not be used afterwards.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
