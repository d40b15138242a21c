/*
 * Drives WebViewActivity under Robolectric and checks what it shows and loads. Each test calls
 * start, then acts as the page or the user would: it feeds the WebView's shadow chrome and page
 * clients, taps bar buttons, sends back keys or resizes the keyboard view. It then checks views,
 * dialogs, toasts and the last loaded URL. Helpers idle the main looper after each action, so
 * posted work runs before the asserts. RecordingWebView, installed only by the message box test,
 * keeps every loadUrl in a static list that openBox clears before each read.
 */
package com.renlavel.lottedutyfreeChina;

import static android.content.DialogInterface.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebViewTest extends AppTestBase {
	/**
	 * Activity under test; each start call replaces it, and all helpers read it.
	 */
	WebViewActivity act;

	/**
	 * Shadow that records each URL passed to loadUrl. The list is static, so it is shared by every
	 * instance and outlives a test, which is why openBox clears it first.
	 */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		static List<String> urls = new ArrayList<>();

		@Implementation
		protected void loadUrl(String u) {
			urls.add(u);
			// Passing on to ShadowWebView keeps getLastLoadedUrl, and so last(), working while
			// recording.
			super.loadUrl(u);
		}
	}

	/**
	 * Fixes the registration id at R1 so the activity's home URL equals home(). A null url adds no
	 * extra, which makes the activity load home.
	 */
	void start(String url) {
		LotteDfsApplication.registrationId = "R1";
		Intent i = new Intent(app, WebViewActivity.class);
		if (url != null) i.putExtra("url", url);
		act = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
	}

	ShadowWebView sw() { return (ShadowWebView) shadowOf(act.webView); }
	String last() { return sw().getLastLoadedUrl(); }
	WebChromeClient chrome() { return sw().getWebChromeClient(); }
	WebViewClient page() { return sw().getWebViewClient(); }
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	/**
	 * Gives the resource id the icon was created from, so tests can compare on and off drawables
	 * directly.
	 */
	static int res(ImageView v) { return shadowOf(v.getDrawable()).getCreatedFromResId(); }
	void tap(int id) { act.findViewById(id).performClick(); idle(); }
	/**
	 * Sends only the key-down event, which is the one onKeyDown handles.
	 */
	void back() { act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); idle(); }
	void progress(int p) { chrome().onProgressChanged(act.webView, p); idle(); }
	/**
	 * Expected home URL: the server address plus fixed query values, with regId R1 from start.
	 */
	String home() { return LotteDfsApplication.baseUrl + "/handler/Index-Start?checkApp=App&PhoneType=Android&regId=R1&appVer=8&maketV=G"; }

	@Test
	public void startLoadsHomeOrGivenUrl() {
		start(null);
		assertEquals(home(), last());
		// The web view's bottom margin equals the bar's height, so the page is not covered by the
		// bar.
		assertEquals(act.systemMenu.getLayoutParams().height, ((RelativeLayout.LayoutParams) act.webView.getLayoutParams()).bottomMargin);
		assertEquals(R.drawable.navi_01_on, res(act.homeButton));
		assertTrue(app.getSharedPreferences("pref", 0).getBoolean("isWebView", false));
		// A new intent carrying a url reloads the same activity with that URL.
		act.onNewIntent(new Intent().putExtra("url", "http://a.example/n"));
		idle();
		assertEquals("http://a.example/n", last());
		start("http://a.example/p");
		assertEquals("http://a.example/p", last());
	}

	@Test
	public void barFollowsHistoryAndProgress() {
		start(null);
		// Two history entries let the view go back but not forward, so at 50% progress previous
		// shows on and next shows off.
		sw().pushEntryToHistory("http://a.example/1");
		sw().pushEntryToHistory("http://a.example/2");
		progress(50);
		assertEquals(VISIBLE, act.progressBar.getVisibility());
		assertEquals(R.drawable.navi_previous_on, res(act.previousButton));
		assertEquals(R.drawable.navi_next_off, res(act.nextButton));
		tap(R.id.previousButton);
		assertEquals(1, sw().getGoBackInvocations());
		// After goBack the shadow history stands on the first entry. Reaching 100% hides the bar
		// and swaps the icons: previous off, next on.
		progress(100);
		assertEquals(GONE, act.progressBar.getVisibility());
		assertEquals(R.drawable.navi_previous_off, res(act.previousButton));
		assertEquals(R.drawable.navi_next_on, res(act.nextButton));
		tap(R.id.nextButton);
		assertEquals(1, sw().getGoForwardInvocations());
		act.webView.loadUrl("http://a.example/3");
		// The home button reloads home() even after another URL was loaded.
		tap(R.id.homeButton);
		assertEquals(home(), last());
	}

	@Test
	public void stalledLoadHidesProgressAfterTimeout() throws Exception {
		start(null);
		// Runs twice to show that a second page's stall also hides the bar.
		for (int i = 0; i < 2; i++) { // the next page's stall too
			progress(50);
			assertEquals(VISIBLE, act.progressBar.getVisibility());
			// Jumps the activity's idle counter ahead, so the timeout arrives within a short wait.
			act.idleTicks = 95;
			waitFor(() -> act.progressBar.getVisibility() == GONE);
		}
	}

	@Test
	public void pageAlertAndConfirmShowNativeDialogs() {
		start(null);
		JsResult[] r = new JsResult[3];
		// Results with a no-op listener; shadowOf then shows whether each one was confirmed or
		// cancelled.
		for (int i = 0; i < 3; i++) r[i] = new JsResult(x -> { });
		chrome().onJsAlert(act.webView, "u", "hello", r[0]);
		assertEquals("hello", messageOf(latestDialog()));
		click(latestDialog(), BUTTON_POSITIVE);
		assertTrue(r[0].getResult());
		chrome().onJsConfirm(act.webView, "u", "sure?", r[1]);
		assertEquals("sure?", messageOf(latestDialog()));
		click(latestDialog(), BUTTON_POSITIVE);
		assertTrue(r[1].getResult());
		chrome().onJsConfirm(act.webView, "u", "sure?", r[2]);
		click(latestDialog(), BUTTON_NEGATIVE);
		// The negative button cancels only its own result; r[1], answered with the positive
		// button, stays uncancelled.
		assertTrue(shadowOf(r[2]).wasCancelled());
		assertFalse(shadowOf(r[1]).wasCancelled());
	}

	@Test
	public void backKeyClosesPopupGoesBackOrAsksToExit() {
		start(null);
		View popup = act.findViewById(R.id.scroll);
		tap(R.id.moreButton);
		assertEquals(VISIBLE, popup.getVisibility());
		sw().pushEntryToHistory("http://a.example/1");
		sw().pushEntryToHistory("http://a.example/2");
		// Back is handled in this order. First back: the open popup closes and no goBack is made.
		// Second back: goBack is called, leaving no history behind. Third back: the exit dialog
		// appears.
		back();
		assertEquals(GONE, popup.getVisibility());
		assertEquals(0, sw().getGoBackInvocations());
		back();
		assertEquals(1, sw().getGoBackInvocations());
		back();
		assertEquals(act.getString(R.string.finishMassage), messageOf(latestDialog()));
		// The negative button only dismisses the dialog; the positive button on the next exit
		// dialog finishes the activity.
		click(latestDialog(), BUTTON_NEGATIVE);
		assertFalse(latestDialog().isShowing());
		assertFalse(act.isFinishing());
		back();
		click(latestDialog(), BUTTON_POSITIVE);
		assertTrue(act.isFinishing());
	}

	/**
	 * Finds the SoftKeyboardView added to the content frame, or null if none was added.
	 */
	SoftKeyboardView keyboard() {
		ViewGroup content = act.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof SoftKeyboardView) return (SoftKeyboardView) content.getChildAt(i);
		return null;
	}

	/**
	 * A fixed height such as 100 stands for a keyboard that shrank the window, and -1
	 * (MATCH_PARENT) for a closed one. The 20 ms idle lets the posted layout reaction run.
	 */
	void resize(int h) {
		keyboard().setLayoutParams(new FrameLayout.LayoutParams(-1, h));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Test
	public void keyboardHidesAndRestoresBar() {
		start(null);
		resize(100);
		assertEquals(GONE, act.systemMenu.getVisibility());
		assertEquals(GONE, act.border1.getVisibility());
		assertEquals(GONE, act.border2.getVisibility());
		resize(-1);
		assertEquals(VISIBLE, act.systemMenu.getVisibility());
		assertEquals(VISIBLE, act.border1.getVisibility());
		// The margin comes back a little later; m > 0 shows the bar was measured before the margin
		// was set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int m = ((RelativeLayout.LayoutParams) act.webView.getLayoutParams()).bottomMargin;
		assertTrue(m > 0);
		assertEquals(act.systemMenu.getHeight(), m);
	}

	/**
	 * Moving down to 50 and then back to 0 makes a scroll change that ends at the top.
	 */
	void scrollTop() {
		act.webView.scrollTo(0, 50);
		act.webView.scrollTo(0, 0);
		idle();
	}

	/**
	 * Reaching the top shows a bar that the keyboard hid, but only once per page: the second top
	 * scroll keeps it hidden until onPageStarted begins a new page.
	 */
	@Test
	public void scrollToTopShowsHiddenBarOncePerPage() {
		start(null);
		resize(100);
		scrollTop();
		assertEquals(VISIBLE, act.systemMenu.getVisibility());
		resize(-1);
		resize(100);
		assertEquals(GONE, act.systemMenu.getVisibility());
		scrollTop();
		assertEquals(GONE, act.systemMenu.getVisibility());
		page().onPageStarted(act.webView, "http://a.example/2", null);
		scrollTop();
		assertEquals(VISIBLE, act.systemMenu.getVisibility());
	}

	/**
	 * Writes login state and badge counts to "pref" before onPageFinished, which reads them back
	 * into the badges.
	 */
	void finished(String login, int c, int i) {
		app.getSharedPreferences("pref", 0).edit().putString("LoginYN", login).putInt("customerBadgeCount", c).putInt("interstProductBadgeCount", i).commit();
		page().onPageFinished(act.webView, "http://a.example/");
		idle();
	}

	/**
	 * A badge shows only with LoginYN "Y" and a count above 0. For example, ("Y",0,5) hides only
	 * the customer badge, and a null login hides both badges.
	 */
	@Test
	public void pageFinishRefreshesBadges() {
		start(null);
		finished("Y", 3, 5);
		assertEquals(VISIBLE, act.customerBadge.getVisibility());
		assertEquals("3", act.customerBadge.getText().toString());
		assertEquals("5", act.interestBadge.getText().toString());
		finished("Y", 0, 5);
		assertEquals(GONE, act.customerBadge.getVisibility());
		assertEquals(VISIBLE, act.interestBadge.getVisibility());
		finished("Y", 2, 0);
		assertEquals(VISIBLE, act.customerBadge.getVisibility());
		assertEquals(GONE, act.interestBadge.getVisibility());
		finished(null, 2, 5);
		assertEquals(GONE, act.customerBadge.getVisibility());
		assertEquals(GONE, act.interestBadge.getVisibility());
	}

	/**
	 * The message item hides the popup and loads the bundled index.html. The recorder is cleared
	 * so that only the javascript calls made at 100% progress are returned.
	 */
	List<String> openBox() {
		tap(R.id.moreButton);
		assertEquals(VISIBLE, act.findViewById(R.id.scroll).getVisibility());
		tap(R.id.more_message);
		assertEquals(GONE, act.findViewById(R.id.scroll).getVisibility());
		assertEquals("file:///android_asset/index.html", last());
		RecordingWebView.urls.clear();
		progress(100);
		return RecordingWebView.urls;
	}

	@Test
	@Config(shadows = RecordingWebView.class)
	public void messageBoxListsSavedHistory() {
		start(null);
		// An empty table gives a single emptyMsgBox call.
		assertEquals(Arrays.asList("javascript:emptyMsgBox()"), openBox());
		// The row with DEL_YN 1 is left out, and row 3 comes before row 1. Code 00 and code 01 get
		// different bracketed prefixes. SD is shown as yyyy.MM.dd HH:mm, and text after '|' is
		// dropped. For example, it's|x becomes it\'s, with the apostrophe escaped for the
		// javascript string.
		db().execSQL("INSERT INTO br_msg_history (MSG,SD,CD,READ_YN,DEL_YN) VALUES ('it''s|x','2024-05-01 09:05:00','00',0,0),"
				+ "('gone','2024-05-02 10:00:00','00',0,1),('new','2024-05-03 11:30:00','01',1,0)");
		assertEquals(Arrays.asList("javascript:clearMsgBox()", "javascript:appendMsg('3','01','2024.05.03 11:30','[实体免税店] new')",
				"javascript:appendMsg('1','00','2024.05.01 09:05','[网上免税店] it\\'s')"), openBox());
	}

	/**
	 * A press and release at the given x. Dragging left (200 to 100) moves to the next page,
	 * dragging right to the previous one, and no movement stays put. pageIndex counts from 1, the
	 * flipper child from 0.
	 */
	void swipe(TutorialActivity t, float from, float to, int page) {
		t.viewFlipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
		t.viewFlipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 10, 0));
		assertEquals(page, t.pageIndex);
		assertEquals(page - 1, t.viewFlipper.getDisplayedChild());
	}

	@Test
	public void guideOpensTutorialSwipingThreePages() {
		start(null);
		tap(R.id.moreButton);
		tap(R.id.more_guide);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), i.getComponent().getClassName());
		TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class, i).setup().get();
		swipe(t, 200, 100, 2);
		swipe(t, 200, 200, 2);
		// Page 3 is the last, so a further left swipe stays at 3, just as page 1 holds on the
		// right.
		swipe(t, 200, 100, 3);
		swipe(t, 200, 100, 3);
		swipe(t, 100, 200, 2);
		swipe(t, 100, 200, 1);
		swipe(t, 100, 200, 1);
	}

	@Test
	public void alipayLinkPaysAndReportsToPage() throws Exception {
		start(null);
		// An alipay: link carrying URL-encoded order info; the client takes over loading it.
		String link = "alipay:" + URLEncoder.encode("partner=\"2088\"&seller_id=\"s\"&out_trade_no=\"T1\"&subject=\"bag\"&body=\"b\"&total_fee=\"10\""
				+ "&currency=\"USD\"&forex_biz=\"FP\"&notify_url=\"http%3A%2F%2Fn.example%2Fn\"&service=\"s\"&payment_type=\"1\"&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"&return_url=\"http%3A%2F%2Fr.example%2Fr\"&sign_type=\"RSA\"&sign=\"xyz\"", "UTF-8");
		assertTrue(page().shouldOverrideUrlLoading(act.webView, link));
		// PayTask answers unpaid by default, which gives the failure toast and a javascript
		// history.back.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("javascript:history.back()", last());
		PayTask.setAnswerPaid(true);
		page().shouldOverrideUrlLoading(act.webView, link);
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a paid answer, the quotes around each value are dropped and the values are
		// URL-decoded. success=true comes before sign_type, and the result is loaded at
		// shop.example's payreturnRSA handler.
		assertEquals("https://shop.example/handler/Alipay-payreturnRSA?partner=2088&seller_id=s&out_trade_no=T1&subject=bag&body=b&total_fee=10"
				+ "&currency=USD&forex_biz=FP&notify_url=http://n.example/n&service=s&payment_type=1&_input_charset=utf-8&it_b_pay=30m"
				+ "&return_url=http://r.example/r&success=true&sign_type=RSA&sign=xyz", last());
		// Status 8000, posted straight to the handler, gives the toast saying the result is being
		// confirmed.
		act.alipayHandler.sendMessage(Message.obtain(act.alipayHandler, 1, "resultStatus={8000};memo={};result={}"));
		idle();
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherLinksOpenOutsideOrLoadInPlace() {
		start(null);
		// A tel: link starts an ACTION_VIEW intent, while an http link loads in the web view and
		// starts nothing.
		assertTrue(page().shouldOverrideUrlLoading(act.webView, "tel:0101"));
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("tel:0101", i.getDataString());
		assertTrue(page().shouldOverrideUrlLoading(act.webView, "http://a.example/p"));
		assertEquals("http://a.example/p", last());
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
