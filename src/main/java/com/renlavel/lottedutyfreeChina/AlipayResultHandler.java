/*
 * Turns an Alipay payment result into a web view action. A message with what 1 carries the result
 * as a String. Status 9000 rebuilds seventeen fields of the result info as a fixed-order query
 * string and loads the pay-return handler address with it. Status 8000 only shows a toast. Any
 * other status shows a toast and steps the page back. A message with what 2 only shows its obj in
 * a toast.
 */
package com.renlavel.lottedutyfreeChina;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class AlipayResultHandler extends Handler {
	final WebViewActivity activity;

	AlipayResultHandler(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// msg.obj must be a String here, or the cast throws ClassCastException.
			AlipayResult payResult = new AlipayResult((String) msg.obj);
			String resultInfo = payResult.getResult();
			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				// TextUtils.equals accepts a null status, which never matches 9000 or 8000 and so
				// lands in the failure branch.
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();

				Log.e("Alipay", "resultInfo : " + resultInfo); 

				// Each field is appended as key=value and joined by &, with values appended
				// exactly as getValue returns them. For example, partner P and seller_id S give
				// partner=P&seller_id=S.
				String pay_return_url = ""; 
				pay_return_url += "partner=";
				pay_return_url += payResult.getValue(resultInfo, "partner");
				Log.e("Alipay", "KEY_PARTNER : " + payResult.getValue(resultInfo, "partner")); 

				pay_return_url += "&";
				pay_return_url += "seller_id=";
				pay_return_url += payResult.getValue(resultInfo, "seller_id");

				pay_return_url += "&";
				pay_return_url += "out_trade_no=";
				pay_return_url += payResult.getValue(resultInfo, "out_trade_no");
				Log.e("Alipay", "KEY_OUT_TRADE_NO : " + payResult.getValue(resultInfo, "out_trade_no")); 

				pay_return_url += "&";
				pay_return_url += "subject=";
				pay_return_url += payResult.getValue(resultInfo, "subject");
				Log.e("Alipay", "KEY_SUBJECT : " + payResult.getValue(resultInfo, "subject")); 

				pay_return_url += "&";
				pay_return_url += "body=";
				pay_return_url += payResult.getValue(resultInfo, "body");
				Log.e("Alipay", "KEY_BODY : " + payResult.getValue(resultInfo, "body")); 

				pay_return_url += "&";
				pay_return_url += "total_fee=";
				pay_return_url += payResult.getValue(resultInfo, "total_fee");
				Log.e("Alipay", "KEY_TOTAL_FEE : " + payResult.getValue(resultInfo, "total_fee")); 

				pay_return_url += "&";
				pay_return_url += "currency=";
				pay_return_url += payResult.getValue(resultInfo, "currency");

				pay_return_url += "&";
				pay_return_url += "forex_biz=";
				pay_return_url += payResult.getValue(resultInfo, "forex_biz");

				// This trailing & is needed because the notify_url step starts with its bare key.
				pay_return_url += "&";

				Log.e("Alipay", "orderInfo : " + pay_return_url); 

				String notify_url_org = payResult.getValue(resultInfo, "notify_url");
				String notify_url_str;
				// notify_url is percent-decoded before it is appended. If UTF-8 were reported
				// unsupported, the fallback undoes only %3A and %2F, so a%3Ab%2Fc becomes a:b/c.
				try { 
					notify_url_str = URLDecoder.decode(notify_url_org, "UTF-8");
				} catch (UnsupportedEncodingException e) { 
					notify_url_str = notify_url_org.replace("%3A", ":").replace("%2F", "/");
				} 
				Log.e("Alipay", "notify_url_str : " + notify_url_str); 

				pay_return_url += "notify_url=";
				pay_return_url += notify_url_str;

				pay_return_url += "&";
				pay_return_url += "service=";
				pay_return_url += payResult.getValue(resultInfo, "service");

				pay_return_url += "&";
				pay_return_url += "payment_type=";
				pay_return_url += payResult.getValue(resultInfo, "payment_type");

				pay_return_url += "&";
				pay_return_url += "_input_charset=";
				pay_return_url += payResult.getValue(resultInfo, "_input_charset");

				pay_return_url += "&";
				pay_return_url += "it_b_pay=";
				pay_return_url += payResult.getValue(resultInfo, "it_b_pay");

				pay_return_url += "&";

				// return_url gets the same decoding as notify_url, after the separator above.
				String return_url_org = payResult.getValue(resultInfo, "return_url");
				String return_url_str;
				try { 
					return_url_str = URLDecoder.decode(return_url_org, "UTF-8");
				} catch (UnsupportedEncodingException e) { 
					return_url_str = return_url_org.replace("%3A", ":").replace("%2F", "/");
				} 

				pay_return_url += "return_url=";
				pay_return_url += return_url_str;

				pay_return_url += "&";
				pay_return_url += "success=";
				pay_return_url += payResult.getValue(resultInfo, "success");

				pay_return_url += "&";
				pay_return_url += "sign_type=";
				pay_return_url += payResult.getValue(resultInfo, "sign_type");

				pay_return_url += "&";
				pay_return_url += "sign=";
				pay_return_url += payResult.getValue(resultInfo, "sign");

				// The collected parameters follow the fixed handler address and a ?, giving
				// address?partner=...&sign=...
				pay_return_url = "https://shop.example/handler/Alipay-payreturnRSA" + "?" + pay_return_url; 

				activity.webView.loadUrl(pay_return_url);

			} else if (TextUtils.equals(resultStatus, "8000")) {
				// Status 8000 only informs the user and leaves the web view on its current page.
				Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

				// A javascript: URL steps the page's history back by one.
				activity.webView.loadUrl("javascript:history.back()");
			}
			break;
		}
		case 2: {
			// String concatenation turns a null obj into the text null.
			Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		}

	}

}
