/*
 * Checks the local push path. A RestartReceiverChina.restart broadcast makes the receiver check
 * the one campaign in br_msg against the stored preferences, the last known GPS location, local
 * time and send history. The result is a MsgboxPopupActivity, a notification, or nothing. setUp
 * fixes noon local time, a targeted user and a location near the default campaign point, and
 * campaign, history and sent build and fire single cases. Later tests check the popup's layout,
 * its link handling, and NotiMove.
 */
package com.renlavel.lottedutyfreeChina;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalPushTest extends AppTestBase {
	static final String DURL = "lottedutyfree://m.example/e", IURL = "http://h.example/files/sale.png";

	@Before
	public void setUp() {
		setLocalTime(12, 0);
		// These are the values the targeting filters match, with departDate inside the first DDT
		// range used in targetingFilters.
		prefs().putString("GPSSetTing", "Y").putBoolean("isWebView", true).putString("sexInfo", "M")
				.putString("departDate", "203001151230").putString("takeOverProNm", "KE123").commit();
		// About 33 m north of the default POI: 0.0003 degrees of latitude at roughly 111 km per
		// degree.
		at(37.5650, 126.9816);
	}

	private android.content.SharedPreferences.Editor prefs() {
		return app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
	}

	private void at(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private static String day(int offset) {
		// yyyyMMdd in the default time zone set by setLocalTime, shifted by whole days.
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	/** Replaces br_msg with one campaign: defaults overridden by kv pairs. */
	private void campaign(String... kv) {
		// Defaults are ST 02 with SCNT 3, radius 500, text type MT 01 and today as start and end.
		// SEX, DDT and TOCD are empty, and the sent cases show that empty values apply no
		// targeting.
		String[] d = { "CD", "01", "CDNM", "明洞店", "POI", "{37.5647, 126.9816}", "MT", "01", "ST", "02", "SCNT", "3",
				"R", "500", "DURL", DURL, "IURL", IURL, "MSG", "特惠", "MSD", day(0), "MED", day(0), "SEX", "", "DDT", "", "TOCD", "" };
		ContentValues v = new ContentValues();
		for (int i = 0; i < d.length; i += 2) v.put(d[i], d[i + 1]);
		for (int i = 0; i < kv.length; i += 2) v.put(kv[i], kv[i + 1]);
		SQLiteDatabase db = db();
		// Deleting first keeps exactly one campaign for the receiver to check.
		db.delete("br_msg", null, null);
		db.insert("br_msg", null, v);
		db.close();
	}

	private void history(int hoursAgo) {
		ContentValues v = new ContentValues();
		v.put("CD", "01");
		v.put("SD", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L)));
		// Same packed form the receiver writes: message|DURL|title|IURL.
		v.put("MSG", "特惠|" + DURL + "|特惠|" + IURL);
		v.put("READ_YN", 1);
		v.put("DEL_YN", 0);
		SQLiteDatabase db = db();
		db.insert("br_msg_history", null, v);
		db.close();
	}

	private void clearHistory() {
		SQLiteDatabase db = db();
		db.delete("br_msg_history", null, null);
		db.close();
	}

	private Intent fire() {
		prefs().putLong("updatetime", 0).commit();
		app.sendBroadcast(new Intent("RestartReceiverChina.restart"));
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the receiver started no activity.
		return shadowOf(app).getNextStartedActivity();
	}

	private boolean sent(String... kv) {
		campaign(kv);
		boolean r = fire() != null;
		// Each case starts from an empty history, so only the row added by history right before it
		// counts.
		clearHistory();
		return r;
	}

	private String rows(String sql) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) b.append(c.getString(0)).append(';');
		c.close();
		db.close();
		return b.toString();
	}

	@Test
	public void broadcastInRangeShowsPopupAndSavesHistory() {
		setLocalTime(9, 0);
		campaign();
		Intent i = fire();
		assertEquals(MsgboxPopupActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("01", i.getStringExtra("cd"));
		assertEquals(DURL, i.getStringExtra("durl"));
		assertEquals(IURL, i.getStringExtra("iurl"));
		assertEquals("01", i.getStringExtra("mt"));
		assertEquals("特惠", i.getStringExtra("msg"));
		assertEquals("明洞店", i.getStringExtra("cdnm"));
		assertEquals("01|特惠|" + DURL + "|特惠|" + IURL + ";", rows("SELECT CD || '|' || MSG FROM br_msg_history"));
		// The msgbox row links the history entry by type br_msg and index 1.
		assertEquals("br_msg|1;", rows("SELECT TYPE || '|' || MIDX FROM msgbox"));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The receiver leaves no location listener registered once the check is done.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void appInBackgroundGetsNotificationOpeningWebView() throws Exception {
		RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		// 400 is the background importance value, so the app does not count as in front.
		p.importance = 400;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
		campaign();
		assertNull(fire());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		n.contentIntent.send();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://m.example/e", i.getStringExtra("url"));
	}

	@Test
	public void midnightSyncReplacesCampaignsThenChecksOutsideWindow() throws Exception {
		// Five minutes after midnight.
		setLocalTime(0, 5);
		campaign("CD", "77");
		app.sendBroadcast(new Intent("RestartReceiverChina.restart"));
		shadowOf(Looper.getMainLooper()).idle();
		// runs after both syncs; the idle then runs their callbacks (PushCallback: sendLocalPush)
		AtomicBoolean synced = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> synced.set(true));
		waitFor(synced::get);
		shadowOf(Looper.getMainLooper()).idle();
		// The server's campaigns 00 and 01 replace 77, and at 00:05 none is shown.
		assertEquals("00;01;", rows("SELECT CD FROM br_msg ORDER BY CD"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void targetingFilters() {
		// SEX 2 passes and 3 fails for the stored sexInfo M.
		assertTrue(sent("SEX", "2"));
		assertFalse(sent("SEX", "3"));
		// DDT holds two yyyyMMdd days; the stored departDate lies in the first range but not the
		// second.
		assertTrue(sent("DDT", "2030010120300131"));
		assertFalse(sent("DDT", "2030020120300228"));
		// TOCD must equal the stored takeOverProNm.
		assertTrue(sent("TOCD", "KE123"));
		assertFalse(sent("TOCD", "OZ1"));
	}

	@Test
	public void distanceTimeAndSettingGates() {
		// At about 33 m away, a 50 m radius passes and a 20 m radius fails; a location across the
		// globe fails even at 50 m.
		assertTrue(sent("R", "50"));
		assertFalse(sent("R", "20"));
		at(-23.55, -46.63);
		assertFalse(sent("R", "50"));
		at(37.5650, 126.9816);
		// 18:00 falls outside the hours when pushes go out, while 12:00 falls inside.
		setLocalTime(18, 0);
		assertFalse(sent());
		setLocalTime(12, 0);
		// GPSSetTing N and isWebView false each block the push on their own.
		prefs().putString("GPSSetTing", "N").commit();
		assertFalse(sent());
		prefs().putString("GPSSetTing", "Y").putBoolean("isWebView", false).commit();
		assertFalse(sent());
	}

	@Test
	public void dailyQuota() {
		// With SCNT 1, a send 10 h ago, which is earlier today at local noon, blocks, and one 30 h
		// ago, which is yesterday, does not.
		history(10);
		assertFalse(sent("SCNT", "1"));
		history(30);
		assertTrue(sent("SCNT", "1"));
		// With SCNT 3, a single send 1 h ago still blocks while one 4 h ago does not, so a recent
		// send gates the push even under the daily count.
		history(1);
		assertFalse(sent("SCNT", "3"));
		history(4);
		assertTrue(sent("SCNT", "3"));
	}

	@Test
	public void periodQuotaSpreadsOverDays() {
		history(4);
		// ST 01 spans yesterday to tomorrow; a send 4 h ago blocks and one 10 h ago does not.
		assertFalse(sent("ST", "01", "MSD", day(-1), "MED", day(1)));
		history(10);
		assertTrue(sent("ST", "01", "MSD", day(-1), "MED", day(1)));
	}

	private MsgboxPopupActivity popup(String cd, String mt, String durl) {
		Intent i = new Intent(app, MsgboxPopupActivity.class).putExtra("cd", cd).putExtra("mt", mt).putExtra("durl", durl)
				.putExtra("iurl", IURL).putExtra("msg", "特惠").putExtra("cdnm", "明洞店");
		return Robolectric.buildActivity(MsgboxPopupActivity.class, i).setup().get();
	}

	private static String text(MsgboxPopupActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void textPopupWithoutLinkCloses() {
		// Closing the popup resets isAlreadyStart to the empty string.
		prefs().putString("isAlreadyStart", "Y").commit();
		// cd 00 puts the message itself in the main line, unlike cd 01, which shows the store
		// name.
		MsgboxPopupActivity a = popup("00", "01", "");
		assertEquals(View.VISIBLE, a.findViewById(R.id.type_text).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.type_image).getVisibility());
		assertEquals("特惠", text(a, R.id.type_text_content_main));
		assertEquals("特惠", text(a, R.id.type_text_content_sub));
		// With no link, there is no go button.
		assertEquals(View.GONE, a.findViewById(R.id.type_text_go).getVisibility());
		a.findViewById(R.id.type_text_close).performClick();
		assertEquals("", app.getSharedPreferences("pref", 0).getString("isAlreadyStart", null));
		assertTrue(a.isFinishing());
	}

	@Test
	public void textPopupWithoutCategoryKeepsLayoutWhenRotated() {
		Intent i = new Intent(app, MsgboxPopupActivity.class).putExtra("mt", "01").putExtra("msg", "特惠").putExtra("cdnm", "明洞店");
		ActivityController<MsgboxPopupActivity> c = Robolectric.buildActivity(MsgboxPopupActivity.class, i).setup();
		MsgboxPopupActivity a = c.get();
		// getInstance returns the live popup.
		assertSame(a, MsgboxPopupActivity.getInstance());
		assertEquals(a.getString(R.string.dutyfree) + " 明洞店", text(a, R.id.type_text_content_main));
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		// The same instance survives the landscape change, so the activity is not recreated and
		// its texts stay.
		assertSame(a, c.get());
		assertEquals("特惠", text(a, R.id.type_text_content_sub));
		assertEquals(View.VISIBLE, a.findViewById(R.id.type_text).getVisibility());
	}

	@Test
	public void textPopupGoOpensLink() {
		MsgboxPopupActivity a = popup("01", "01", DURL);
		// For cd 01 the main line is the dutyfree string, a space, and the store name.
		assertEquals(a.getString(R.string.dutyfree) + " 明洞店", text(a, R.id.type_text_content_main));
		View go = a.findViewById(R.id.type_text_go);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://m.example/e", i.getStringExtra("url"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void imagePopupShowsPictureAndOpensLink() throws Exception {
		// The picture is looked up in the external Pictures directory by the file name at the end
		// of IURL.
		writePng(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sale.png"), 40, 30);
		MsgboxPopupActivity a = popup("01", "02", "lottedutyfrees://m.example/i");
		assertEquals(View.VISIBLE, a.findViewById(R.id.type_image).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.type_text).getVisibility());
		ImageView img = a.findViewById(R.id.type_image_content);
		assertEquals(40, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		img.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("https://m.example/i", i.getStringExtra("url"));
	}

	@Test
	public void notiMoveOpensUrlAndFinishes() {
		NotiMove a = Robolectric.buildActivity(NotiMove.class,
				new Intent(app, NotiMove.class).putExtra("urlLink", "http://x.example/a")).setup().get();
		Intent i = shadowOf(app).getNextStartedActivity();
		// NotiMove hands urlLink to ACTION_VIEW and finishes.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse("http://x.example/a"), i.getData());
		assertTrue(a.isFinishing());
	}
}
