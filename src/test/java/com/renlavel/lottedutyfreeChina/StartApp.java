package com.renlavel.lottedutyfreeChina;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * The README's start command: launches the manifest's launcher activity as Android does, with
 * the shop server stand-in on 127.0.0.1, answers the launch dialogs as a user would and prints
 * each screen until the web screen has loaded its home page. Not part of the test run.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("[start] shop server stand-in at " + LotteDfsApplication.baseUrl);
		System.out.println("[start] launching " + launch.getComponent().getClassName());
		LotteDutyfreeActivity launcher = Robolectric.buildActivity(LotteDutyfreeActivity.class, launch).setup().get();
		final AlertDialog rooted = latestDialog();
		show(rooted, "OK");
		click(rooted, DialogInterface.BUTTON_POSITIVE);
		System.out.println("[screen] progress dialog shown: " + (LotteDfsApplication.progressDialog != null));
		waitFor(() -> latestDialog() != rooted && !(latestDialog() instanceof ProgressDialog));
		AlertDialog terms = latestDialog();
		show(terms, "同意");
		click(terms, DialogInterface.BUTTON_POSITIVE);
		System.out.println("[start] campaigns synced, registration sent: " + server.registrations);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("[screen] launcher finished: " + launcher.isFinishing() + ", next: " + next.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		System.out.println("[screen] web screen loads: " + ((ShadowWebView) shadowOf(web.webView)).getLastLoadedUrl());
	}

	private static void show(AlertDialog dialog, String answer) {
		System.out.println("[screen] dialog: " + messageOf(dialog).trim().replace("\n", "\n         "));
		System.out.println("[user] taps " + answer);
	}
}
