/*
 * Updates the activity's navigation chrome and web view layout according to msg.what. Code 2
 * refreshes badges from the pref preferences, and code 3 installs a PageLoadClient and loads the
 * pending URL. Codes 10 and 11 hide or show the menu bar and borders. Code 11 posts a
 * ResizeRunnable, which stores the menu height after 100 ms and sends code 12. Code 12 then uses
 * that height as the web view's bottom margin.
 */
package com.renlavel.lottedutyfreeChina;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.renlavel.lottedutyfreeChina.util.AppLog;

class WebViewUiHandler extends Handler {
	final WebViewActivity activity;

	WebViewUiHandler(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 1:
			
			activity.homeButton.setImageResource(R.drawable.navi_01_on);

			break;

		case 2:

			activity.prefs = activity.getSharedPreferences("pref", 0);
			String isLogin = activity.prefs.getString("LoginYN", "N");

			// Badges show only when LoginYN is exactly Y. A missing value defaults to N and hides
			// them.
			if ("Y".equals(isLogin)) {
				AppLog.d("test", "장바구니 : " + activity.prefs.getInt("customerBadgeCount", 0));
				AppLog.d("test", "관심상품 : " + activity.prefs.getInt("interstProductBadgeCount", 0));
				activity.setBadgeCount(activity.customerBadge, activity.prefs.getInt("customerBadgeCount", 0));
				activity.setBadgeCount(activity.interestBadge, activity.prefs.getInt("interstProductBadgeCount", 0));
			} else {
				activity.hideBadges();
			}
			break;

		case 3:

			activity.webView.setWebViewClient(new PageLoadClient(activity));

			activity.webView.loadUrl(activity.pendingUrl);

			// reset starting URL
			activity.pendingUrl = "";
			// The pending URL is cleared both in memory and in direct_url, and commit() writes it
			// synchronously, so later reads get an empty string.
			activity.prefsEditor.putString("direct_url", "");
			activity.prefsEditor.commit();

			break;

		case 10: {

			// hide the menu bar and let the web view fill the screen
			RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
			lParam.setMargins(0, 0, 0, 0);
			activity.webView.setLayoutParams(lParam);
			activity.border1.setVisibility(View.GONE);
			activity.border2.setVisibility(View.GONE);
			activity.systemMenu.setVisibility(View.GONE);

			lParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
			lParam.setMargins(0, 0, 0, 0);
			activity.webView.setLayoutParams(lParam);
		}
			break;

		case 11:

			// show the menu bar again, then resize the web view once its height is known
			AppLog.log("tester", "[" + activity.context.getResources().getConfiguration().orientation + "][" + activity.systemMenu.getHeight() + "]");

			activity.border1.setVisibility(View.VISIBLE);
			activity.border2.setVisibility(View.VISIBLE);
			activity.systemMenu.setVisibility(View.VISIBLE);

			final int orientation = msg.arg1;

			// The delay lets a layout pass run after the menu becomes visible. Read any earlier,
			// getHeight() could still return the pre-layout value, such as 0.
			activity.systemMenu.postDelayed(new ResizeRunnable(this, orientation), 100);

			break;

		case 12: {

			// leave room at the bottom of the web view for the menu bar
			RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
			// For example, a menuHeight of 96 ends the web view 96 pixels above the bottom of its
			// parent.
			lParam.setMargins(0, 0, 0, activity.menuHeight);
			activity.webView.setLayoutParams(lParam);

			break;
		}
		default:
			break;
		}
	}
}
