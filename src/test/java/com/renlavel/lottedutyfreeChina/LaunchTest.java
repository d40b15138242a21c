/*
 * Drives LotteDutyfreeActivity from launcher start to hand-off. The steps are the root warning,
 * the network check, and a sync of campaigns with the shop server under a progress dialog. Then
 * come the update and terms dialogs, the restart alarm, push token registration, and a 3-second
 * delay before WebViewActivity opens. launch resets the static progress dialog so synced can wait
 * for it to turn null, hold pauses AsyncTask work, and versions rewrites the server's campaign
 * file.
 */
package com.renlavel.lottedutyfreeChina;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.CookieManager;

import com.pms.sdk.common.util.PhoneState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class LaunchTest extends AppTestBase {

	private LotteDutyfreeActivity launch() {
		// Cleared so that a dialog left from an earlier launch cannot be mistaken for this one's.
		LotteDfsApplication.progressDialog = null;
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(LotteDutyfreeActivity.class, i).setup().get();
	}

	/** Launches, answers the root warning and waits for the sync to end; returns the next dialog. */
	private AlertDialog synced(LotteDutyfreeActivity[] out) throws Exception {
		LotteDutyfreeActivity a = launch();
		if (out != null) out[0] = a;
		// The first dialog after launch is the root warning, and OK starts the network check and
		// the sync.
		click(latestDialog(), BUTTON_POSITIVE);
		waitFor(() -> LotteDfsApplication.progressDialog == null);
		return latestDialog();
	}

	private static String terms() throws Exception {
		// Read from the source tree, relative to the test's working directory, to compare with the
		// dialog text.
		return new String(Files.readAllBytes(new File("src/main/assets/terms.txt").toPath()), "UTF-8");
	}

	/** Holds AsyncTasks' background work until the returned executor runs it. */
	private static PausedExecutorService hold() {
		PausedExecutorService bg = new PausedExecutorService();
		// With the executor overridden, AsyncTask background work waits in bg until runAll.
		ShadowPausedAsyncTask.overrideExecutor(bg);
		return bg;
	}

	private String str(int id) {
		return app.getString(id);
	}

	private SharedPreferences pref() {
		return app.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	private Intent next(LotteDutyfreeActivity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private void assertGoesOnToWeb(LotteDutyfreeActivity a) {
		assertNull(next(a));
		// Nothing starts at 2,900 ms. The next 100 ms reaches 3,000 ms, when WebViewActivity
		// starts and this activity finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(next(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(WebViewActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	private void versions(String mustBelow, String latest) throws Exception {
		String s = new String(Files.readAllBytes(campaignFile.toPath()), "UTF-8");
		// Only the digits of the two fields change, in the file the server was started with.
		s = s.replaceAll("\"mustUpdateBelow\": \"\\d+\"", "\"mustUpdateBelow\": \"" + mustBelow + "\"")
				.replaceAll("\"latestVersion\": \"\\d+\"", "\"latestVersion\": \"" + latest + "\"");
		Files.write(campaignFile.toPath(), s.getBytes("UTF-8"));
	}

	@Test
	public void rootedDeviceWarnsThenOkStartsNetworkCheck() throws Exception {
		hold();
		launch();
		AlertDialog d = latestDialog();
		assertEquals(str(R.string.rooting_warningMassage), messageOf(d));
		assertNull(LotteDfsApplication.progressDialog);
		// No progress dialog exists before OK, and the held AsyncTasks keep it showing afterwards.
		click(d, BUTTON_POSITIVE);
		assertTrue(LotteDfsApplication.progressDialog.isShowing());
	}

	@Test
	public void noNetworkOffersDataAndWifiSettingsAndFinishes() {
		String[] want = { Settings.ACTION_DATA_ROAMING_SETTINGS, Settings.ACTION_WIFI_SETTINGS };
		int[] button = { BUTTON_POSITIVE, BUTTON_NEGATIVE };
		for (int k = 0; k < 2; k++) {
			LotteDutyfreeActivity a = launch();
			ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
			for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
				// Both networks are marked disconnected after launch but before OK, so the check
				// started by OK finds none.
				shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						type, 0, true, NetworkInfo.State.DISCONNECTED));
			}
			click(latestDialog(), BUTTON_POSITIVE);
			AlertDialog d = latestDialog();
			assertEquals(str(R.string.networkError), messageOf(d));
			assertNull(LotteDfsApplication.progressDialog);
			// Positive opens data roaming settings and negative opens Wi-Fi settings; both finish
			// the activity.
			click(d, button[k]);
			assertEquals(want[k], next(a).getAction());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void syncReplacesCampaignsAndSavesImages() throws Exception {
		SQLiteDatabase db = db();
		// A stale campaign that the sync must remove.
		db.execSQL("INSERT INTO br_msg (CD, MSG) VALUES ('99', 'old')");
		db.close();
		PausedExecutorService bg = hold();
		LotteDutyfreeActivity a = launch();
		click(latestDialog(), BUTTON_POSITIVE);
		assertTrue(LotteDfsApplication.progressDialog.isShowing());
		android.app.ProgressDialog p = LotteDfsApplication.progressDialog;
		// Running the held work completes the sync, after which the progress dialog is dismissed
		// and cleared.
		bg.runAll();
		waitFor(() -> LotteDfsApplication.progressDialog == null);
		assertFalse(p.isShowing());
		assertEquals(app.getString(R.string.agree), latestDialog().getButton(BUTTON_POSITIVE).getText());
		db = db();
		Cursor c = db.rawQuery("SELECT CD, IURL, SEX, MSG FROM br_msg ORDER BY CD", null);
		// Exactly the two server campaigns, 00 and 01, remain, and 00 has an empty IURL and SEX.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("00|||网上免税店 新品上市", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
		c.moveToNext();
		assertEquals("01|" + server.getBaseUrl() + "/files/sale.png", c.getString(0) + "|" + c.getString(1));
		c.close();
		db.close();
		File img = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sale.png");
		// The campaign image is copied byte for byte into the external Pictures directory under
		// the file name from its URL.
		assertArrayEquals(Files.readAllBytes(new File(filesDir, "sale.png").toPath()), Files.readAllBytes(img.toPath()));
	}

	@Test
	public void failedSyncStillShowsTerms() throws Exception {
		// With the server down the sync fails, yet the terms dialog still follows.
		server.stop();
		AlertDialog d = synced(null);
		assertEquals(terms(), messageOf(d));
	}

	@Test
	public void serverAskedUpdate() throws Exception {
		// mustUpdateBelow 9 forces the update: positive opens the market page and finishes, while
		// negative finishes without starting anything.
		versions("9", "9");
		LotteDutyfreeActivity[] a = new LotteDutyfreeActivity[1];
		AlertDialog d = synced(a);
		assertEquals(str(R.string.update_message), messageOf(d));
		click(d, BUTTON_POSITIVE);
		assertEquals("market://details?id=com.renlavel.lottedutyfreeChina", next(a[0]).getData().toString());
		assertTrue(a[0].isFinishing());
		d = synced(a);
		click(d, BUTTON_NEGATIVE);
		assertNull(next(a[0]));
		assertTrue(a[0].isFinishing());

		// With mustUpdateBelow 1 and latestVersion 9 the update is only offered, and declining
		// moves on to the terms without finishing.
		versions("1", "9");
		d = synced(a);
		assertEquals(str(R.string.update_notice), messageOf(d));
		click(d, BUTTON_NEGATIVE);
		assertEquals(terms(), messageOf(latestDialog()));
		assertFalse(a[0].isFinishing());
	}

	@Test
	public void termsAgreeOrRejectStoredAndAskedOnlyOnce() throws Exception {
		LotteDutyfreeActivity[] a = new LotteDutyfreeActivity[1];
		String[] want = { "N", "Y" };
		int[] button = { BUTTON_NEGATIVE, BUTTON_POSITIVE };
		for (int k = 0; k < 2; k++) {
			// Removing GPSSetTing makes the terms be asked again; negative stores N and positive
			// stores Y.
			pref().edit().remove("GPSSetTing").commit();
			AlertDialog d = synced(a);
			assertEquals(terms(), messageOf(d));
			click(d, button[k]);
			assertEquals(want[k], pref().getString("GPSSetTing", ""));
			assertGoesOnToWeb(a[0]);
		}
		AlertDialog d = synced(a);
		// With GPSSetTing stored, no terms dialog is shown, and the latest dialog is an earlier,
		// closed one.
		assertFalse(d.isShowing());
		assertGoesOnToWeb(a[0]);
	}

	@Test
	public void setsRestartAlarmThenOpensWebAfterThreeSeconds() throws Exception {
		LotteDutyfreeActivity[] a = new LotteDutyfreeActivity[1];
		click(synced(a), BUTTON_POSITIVE);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// A repeating alarm every 600,000 ms, that is 10 minutes, broadcasts
		// RestartReceiverChina.restart to LocalPushReceiver.
		assertEquals(600000, alarm.interval);
		ShadowPendingIntent pi = shadowOf(alarm.operation);
		assertTrue(pi.isBroadcastIntent());
		assertEquals(LocalPushReceiver.class.getName(), pi.getSavedIntent().getComponent().getClassName());
		assertEquals("RestartReceiverChina.restart", pi.getSavedIntent().getAction());
		// The alarm is set before the hand-off, which still waits the full 3 seconds.
		assertFalse(a[0].isFinishing());
		assertGoesOnToWeb(a[0]);
	}

	@Test
	public void deviceCertSendsTokenAndKeepsIt() throws Exception {
		// With c2dmSetTing at Y, the launch registers the device token with the server.
		pref().edit().putString("c2dmSetTing", "Y").commit();
		launch();
		String token = PhoneState.getGlobalDeviceToken(app);
		waitFor(() -> !server.registrations.isEmpty() && token.equals(pref().getString("registration_id", "")));
		assertEquals(token, server.registrations.get(0).get("regId"));
		assertEquals("Y", server.registrations.get(0).get("sendOk"));
		// The token is kept both in preferences as registration_id and in the application's static
		// field.
		assertEquals(token, LotteDfsApplication.registrationId);
	}

	@Test
	public void newIntentOpensWebAndFinishes() {
		ActivityController<LotteDutyfreeActivity> c = Robolectric.buildActivity(LotteDutyfreeActivity.class).setup();
		LotteDutyfreeActivity a = c.get();
		assertFalse(a.isFinishing());
		c.newIntent(new Intent());
		Intent n = next(a);
		assertEquals(WebViewActivity.class.getName(), n.getComponent().getClassName());
		// SINGLE_TOP lets a WebViewActivity already at the top of the stack take the intent
		// instead of a new instance being stacked.
		assertTrue((n.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void cookiesAcceptedAtStart() throws Exception {
		// Turned off first, so the wait proves that the launch turns cookie acceptance back on.
		CookieManager.getInstance().setAcceptCookie(false);
		launch();
		waitFor(() -> CookieManager.getInstance().acceptCookie());
	}
}
