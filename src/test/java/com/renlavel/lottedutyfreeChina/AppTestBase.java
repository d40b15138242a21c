/*
 * Base for the Robolectric tests. Before each test it copies campaigns.json into a fresh temp
 * directory, adds a 40x30 red sale.png there, starts ShopServer on those files and points
 * LotteDfsApplication's static URLs at it. After each test it stops the server and restores the
 * time zone and the PayTask flag. Helpers drive the main looper, read dialogs, set the local clock
 * and open the app database.
 */
package com.renlavel.lottedutyfreeChina;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.example.shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Starts the shop server stand-in on 127.0.0.1 with campaigns.json and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected ShopServer server;
	protected File filesDir;
	protected File campaignFile;
	private TimeZone savedZone;

	@Before
	public void startShopServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		savedZone = TimeZone.getDefault();
		filesDir = Files.createTempDirectory("shop").toFile();
		campaignFile = new File(filesDir, "campaigns.json");
		InputStream in = AppTestBase.class.getResourceAsStream("/campaigns.json");
		Files.copy(in, campaignFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
		writePng(new File(filesDir, "sale.png"), 40, 30);
		server = new ShopServer(campaignFile, filesDir);
		// baseUrl is whatever address start returns, and the passport upload URL is built from it,
		// so both follow each test's own server.
		LotteDfsApplication.baseUrl = server.start();
		LotteDfsApplication.passportUploadUrl = LotteDfsApplication.baseUrl + "/handler/Passport-Upload";
		// Cleared so tests start with no push registration id; JsBridgeTest sees it as the empty
		// regId in the start URL.
		LotteDfsApplication.registrationId = "";
	}

	@After
	public void stopShopServer() {
		server.stop();
		TimeZone.setDefault(savedZone);
		PayTask.setAnswerPaid(false);
	}

	/** Runs the main looper until the condition holds (background threads and AsyncTasks included), 10 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling on each pass runs callbacks that background work posted to the main thread,
			// and the 20 ms sleep lets those threads progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached in 10 s");
	}

	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static String messageOf(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the default time zone so that the local time now is hour:minute, on today's UTC date. */
	protected static void setLocalTime(int hour, int minute) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Difference between the wanted time and UTC now, in ms. For example, UTC 03:40 with a
		// wanted time of 12:00 gives (9*60 - 40) min = 500 min = 30,000,000 ms, a zone of +8:20.
		// Seconds are not adjusted.
		int offset = ((hour - utc.get(Calendar.HOUR_OF_DAY)) * 60 + (minute - utc.get(Calendar.MINUTE))) * 60000;
		TimeZone.setDefault(new SimpleTimeZone(offset, "test"));
	}

	protected SQLiteDatabase db() {
		return new DatabaseHelper(app, 3).getWritableDatabase();
	}

	protected static void writePng(File file, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
