/*
 * Checks the JsBridge object that a WebViewActivity registers under the name android by calling
 * its methods directly, as page JavaScript would. It then inspects shared preferences, the shop
 * server's records, started intents, the web view's last URL and the database. Each test gets a
 * fully set-up activity from startWebScreen, and helpers read preferences, install fake packages
 * and check market intents or JPEG output.
 */
package com.renlavel.lottedutyfreeChina;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.renlavel.lottedutyfreeChina.util.Downloader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class JsBridgeTest extends AppTestBase {
	private WebViewActivity activity;
	private JsBridge bridge;

	@Before
	public void startWebScreen() {
		activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		// The bridge is fetched from the shadow web view rather than built here, so it is the same
		// instance the activity wired up.
		bridge = (JsBridge) ((ShadowWebView) shadowOf(activity.webView)).getJavascriptInterface("android");
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("pref", 0);
	}

	private String lastUrl() {
		return ((ShadowWebView) shadowOf(activity.webView)).getLastLoadedUrl();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private void assertMarket(String pkg) {
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + pkg, market.getDataString());
	}

	private static void assertJpeg(byte[] b) {
		// FF D8 is the JPEG start-of-image marker, so this checks only the format, not the
		// content.
		assertTrue(b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8);
	}

	@Test
	public void devicePushTokenStoresTheLogin() {
		// Comma-separated login fields; the test expects the second, third and fourth to land in
		// sexInfo, takeOverProNm and departDate, and LoginYN to become Y.
		bridge.devicePushToken("id7,M,KE123,20261220");
		SharedPreferences p = prefs();
		assertEquals("M", p.getString("sexInfo", null));
		assertEquals("KE123", p.getString("takeOverProNm", null));
		assertEquals("20261220", p.getString("departDate", null));
		assertEquals("Y", p.getString("LoginYN", null));
	}

	@Test
	public void setPushIsSentWithPushStatus() {
		LotteDfsApplication.registrationId = "reg1";
		bridge.sendPushStatus("C100");
		bridge.setPush("Y");
		assertEquals("Y", prefs().getString("GPSSetTing", null));
		assertEquals("Y", prefs().getString("c2dmSetTing", null));
		bridge.sendPushStatus("C100");
		bridge.setPush("N");
		assertEquals("N", prefs().getString("GPSSetTing", null));
		assertEquals("N", prefs().getString("c2dmSetTing", null));
		// Four calls leave two recorded posts. The first reports N. The second reports Y with
		// CUST_ID C100, token reg1, app id 19 and OS code A. The first setPush("Y") happens
		// between them.
		assertEquals(2, server.pushStatuses.size());
		Map<String, String> never = server.pushStatuses.get(0), set = server.pushStatuses.get(1);
		assertEquals("N", never.get("MSG_RCV_YN"));
		assertEquals("C100", set.get("CUST_ID"));
		assertEquals("Y", set.get("MSG_RCV_YN"));
		assertEquals("reg1", set.get("TKN_NO"));
		assertEquals("19", set.get("MBL_APP_ID"));
		assertEquals("A", set.get("OS_SCT_CD"));
	}

	@Test
	public void tutorialHidesBarAndLocksPortrait() {
		// Each pass hides the bar with istutorial("1"), then restores it through a different path:
		// "0", an empty string, then tutorial_close.
		for (int i = 0; i < 3; i++) {
			bridge.istutorial("1");
			// Lets any UI change that the bridge posts to the main looper run before the view is
			// checked.
			idle();
			assertEquals(View.GONE, activity.systemMenu.getVisibility());
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
			if (i == 0) bridge.istutorial("0");
			else if (i == 1) bridge.istutorial("");
			else bridge.tutorial_close();
			idle();
			assertEquals(View.VISIBLE, activity.systemMenu.getVisibility());
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		}
	}

	@Test
	public void openPicksImageThenScaledUploadReachesPage() throws Exception {
		bridge.open("", "");
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10002, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

		File big = new File(filesDir, "big.png"), small = new File(filesDir, "small.png");
		writePng(big, 1280, 960);
		writePng(small, 40, 30);
		// Feeding the 1280x960 file back as the pick result starts the scale, JPEG encoding and
		// upload, which the test waits for through the page callback.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
		waitFor(() -> "javascript:getFileNameInfo('passport_1.jpg')".equals(lastUrl()));
		assertEquals(1, server.uploads.size());
		byte[] uploaded = Files.readAllBytes(server.uploads.get(0).toPath());
		assertJpeg(uploaded);
		Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		// 1280x960 comes out as 640x480, half each way, so the 4:3 shape is kept within the
		// 640x480 bound.
		assertEquals(640, sent.getWidth());
		assertEquals(480, sent.getHeight());
		// An image already inside the bound, 40x30, keeps its size, so scaleImageFile does not
		// enlarge.
		Bitmap kept = BitmapFactory.decodeFile(activity.scaleImageFile(small.getPath(), 640, 480));
		assertEquals(40, kept.getWidth());
		assertEquals(30, kept.getHeight());
	}

	@Test
	public void sendSavesFileInDownloads() throws Exception {
		Field instance = Downloader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static singleton makes getInstance build a new Downloader with this test's
		// application instead of one kept from an earlier test.
		instance.set(null, null);
		bridge.send(LotteDfsApplication.baseUrl + "/files/sale.png");
		byte[] expected = Files.readAllBytes(new File(filesDir, "sale.png").toPath());
		File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sale.png");
		// download returns at once and saves on its own thread, so the test polls until the file
		// matches the served bytes.
		waitFor(() -> saved.isFile() && Arrays.equals(expected, Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void shareToInstalledAppOrItsMarketPage() throws Exception {
		// Each pair is a bridge method name and the package it sends to; the methods are called by
		// reflection with a URL.
		String[][] apps = { { "qzone", "com.qzone" }, { "renren", "com.renren.xiaonei.android" },
				{ "tsweibo", "com.tencent.WBlog" }, { "weibo", "com.sina.weibo" } };
		for (String[] a : apps) {
			JsBridge.class.getMethod(a[0], String.class).invoke(bridge, "http://l.example/" + a[0]);
			// Before the package is installed, the method opens its market page instead of
			// sharing.
			assertMarket(a[1]);
			install(a[1]);
			JsBridge.class.getMethod(a[0], String.class).invoke(bridge, "http://l.example/" + a[0]);
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The share is wrapped in a chooser, and the inner ACTION_SEND intent is pinned to the
			// package and carries the URL as plain text.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			assertEquals(a[1], send.getPackage());
			assertEquals("http://l.example/" + a[0], send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void wechatSharesWithThumbnail() {
		bridge.wechat("http://l.example/w", "Sale", "");
		// When the target is not installed, the market page opens, as for the other share targets.
		assertMarket("com.tencent.mm");
		install("com.tencent.mm");
		bridge.wechat("http://l.example/w", "Sale", LotteDfsApplication.baseUrl + "/files/sale.png");
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", send.getComponent().getPackageName());
		// The request is rebuilt from the intent extras to check what was sent: session scene, the
		// title as text and the URL as description.
		SendMessageToWX.Req req = new SendMessageToWX.Req(send.getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("Sale", ((WXTextObject) req.message.mediaObject).text);
		assertEquals("http://l.example/w", req.message.description);
		byte[] thumb = req.message.thumbData;
		assertJpeg(thumb);
		Bitmap b = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		// The 40x30 served image arrives as a 150x150 JPEG thumbnail, so both sides are forced to
		// 150 rather than scaled in proportion.
		assertEquals(150, b.getWidth());
		assertEquals(150, b.getHeight());
		bridge.wechat("http://l.example/w", "Sale", "");
		// An empty image URL sends the message with no thumbnail at all.
		assertNull(new SendMessageToWX.Req(shadowOf(activity).getNextStartedActivity().getExtras()).message.thumbData);
	}

	@Test
	public void qrCodeScansIntoWebView() {
		// The start page URL carries the empty regId set by AppTestBase, and appVer=8.
		assertEquals(LotteDfsApplication.baseUrl + "/handler/Index-Start?checkApp=App&PhoneType=Android&regId=&appVer=8&maketV=G", lastUrl());
		bridge.qrCode();
		// With no activity resolving the scan intent, qrCode only shows the not_camera toast.
		assertEquals(app.getString(R.string.not_camera), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		Intent scan = new Intent("com.google.zxing.client.android.SCAN");
		// Registering a resolver for the SCAN action is what makes qrCode start the scanner for a
		// result.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(scan, scanner);
		bridge.qrCode();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(scan.getAction(), started.intent.getAction());
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://x.example/p"));
		// The SCAN_RESULT extra is loaded straight into the web view.
		assertEquals("http://x.example/p", lastUrl());
	}

	@Test
	public void badgeCountsParseRules() {
		prefs().edit().putString("LoginYN", "Y").commit();
		// Rows are the input, the expected customer count and the expected interest count. An
		// empty or non-numeric first part gives a customer count of 0, and "3," with no second
		// number leaves both counts at 0.
		String[][] cases = { { "3,5", "3", "5" }, { ",5", "0", "5" }, { "3,", "0", "0" }, { "x,2", "0", "2" }, { "7", "0", "2" } };
		for (String[] c : cases) {
			bridge.BWCnt(c[0]);
			assertEquals(c[0], Integer.parseInt(c[1]), prefs().getInt("customerBadgeCount", -1));
			assertEquals(c[0], Integer.parseInt(c[2]), prefs().getInt("interstProductBadgeCount", -1));
		}
		bridge.BWCnt("3,5");
		idle();
		// After idle, the parsed counts appear on the activity's badges.
		assertEquals(View.VISIBLE, activity.customerBadge.getVisibility());
		assertEquals("3", activity.customerBadge.getText().toString());
		assertEquals("5", activity.interestBadge.getText().toString());
	}

	@Test
	public void showDialogMsgOpensPopupAndDeleteMsgFlagsRow() {
		SQLiteDatabase db = db();
		db.execSQL("INSERT INTO br_msg (CD, CDNM) VALUES ('S1', 'Store One')");
		String ins = "INSERT INTO br_msg_history (CD, SD, MSG, READ_YN, DEL_YN) VALUES ('S1', '2026-01-02 10:00:00', ?, 0, 0)";
		// MSG packs message|detail URL|title, with an optional fourth image URL; the three rows
		// are read back below as ids 1, 2 and 3.
		db.execSQL(ins, new Object[] { "m|http://d|t" });
		db.execSQL(ins, new Object[] { "m|http://d|t|http://i.png" });
		db.execSQL(ins, new Object[] { "|http://d||" });
		db.close();
		// Per row: the id, the expected popup type and the expected image URL. A fourth field
		// switches mt from 01 to 02.
		String[][] rows = { { "1", "01", "" }, { "2", "02", "http://i.png" } };
		for (String[] r : rows) {
			bridge.showDialogMsg(r[0]);
			// The popup is started from the application, not the activity, so the application's
			// shadow records it.
			Intent popup = shadowOf(app).getNextStartedActivity();
			assertEquals(new ComponentName(app, MsgboxPopupActivity.class), popup.getComponent());
			assertEquals("S1", popup.getStringExtra("cd"));
			assertEquals("http://d", popup.getStringExtra("durl"));
			assertEquals(r[1], popup.getStringExtra("mt"));
			assertEquals("t", popup.getStringExtra("title"));
			assertEquals(r[2], popup.getStringExtra("iurl"));
			assertEquals("Store One", popup.getStringExtra("cdnm"));
			assertEquals("m", popup.getStringExtra("msg"));
			// The date part of SD is reformatted from 2026-01-02 10:00:00 to 2026.01.02.
			assertEquals("2026.01.02", popup.getStringExtra("sd"));
			// _id is passed as -1 rather than the row id.
			assertEquals(-1, popup.getIntExtra("_id", 0));
		}
		// a saved message with an empty text and no image
		bridge.showDialogMsg("3");
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals("01", popup.getStringExtra("mt"));
		assertEquals("", popup.getStringExtra("title"));
		assertEquals("", popup.getStringExtra("iurl"));
		// Flags row 2 with DEL_YN = 1 and leaves row 1 at 0.
		bridge.deleteMsg("2");
		db = db();
		Cursor c = db.rawQuery("SELECT _id, DEL_YN FROM br_msg_history ORDER BY _id", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(1));
		c.moveToNext();
		assertEquals(1, c.getInt(1));
		c.close();
		db.close();
	}
}
