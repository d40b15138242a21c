/*
 * Carries out the calls a web page makes into the hosting WebViewActivity. Its methods read or
 * write the shared "pref" preferences, the local message-history database or the activity's
 * fields, and pass UI work to the activity's messageHandler as numbered messages. The sharing
 * methods send a link to a given app when it is installed and otherwise open that app's market
 * page. Push calls store settings locally and pass them to the push SDK, whose login reply goes to
 * PushApiCallback.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.renlavel.lottedutyfreeChina.util.AppLog;
import com.renlavel.lottedutyfreeChina.util.Downloader;
import com.pms.sdk.api.request.LoginPms;
import com.pms.sdk.api.request.SetConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps no state of its own; everything it changes lives in the activity, the preferences or the
 * database.
 */
final class JsBridge {
	
	/**
	 * Also read by PushApiCallback for the activity's logTag.
	 */
	final WebViewActivity activity;

	
	JsBridge(WebViewActivity activity) {
		this.activity = activity;
	}
	
	//알림벳지 갯수 
	public void BWCnt(String counts) {
		AppLog.verbose("test", "[ " + counts + " ]");
		
		// Both counts start at 0, so a field that is empty or not a number is stored as 0; for
		// example "3,x" stores 3 and 0.
		int custCount = 0, intCount = 0;
		
		// Input without a comma, or null input, is ignored: nothing is stored and no message is
		// sent.
		if(counts != null && counts.contains(",")) {
			String[] cnt = counts.split(",");
			
			// split drops trailing empty strings, so "5," yields one element and both counts stay
			// 0; fields after the second are ignored.
			if(cnt.length > 1) {
				if(!"".equals(cnt[0])) {
					try {
						custCount = Integer.parseInt(cnt[0].trim());
					} catch(Exception e) {
						
					}
				}
				if(!"".equals(cnt[1])) {
					try {
						intCount = Integer.parseInt(cnt[1].trim());
					} catch(Exception e) {
						
					}
				}
			}
			
			// Reassigns the activity's shared prefs and editor fields rather than using local
			// ones.
			activity.prefs = activity.getSharedPreferences("pref", 0);
			activity.prefsEditor = activity.prefs.edit();
			activity.prefsEditor.putInt("customerBadgeCount", custCount);
			activity.prefsEditor.putInt("interstProductBadgeCount", intCount);
			// commit writes synchronously, so the counts are stored before message 2 is queued.
			activity.prefsEditor.commit();
			activity.messageHandler.sendEmptyMessage(2);
		}
	}
	
	//메세지삭제
	public void deleteMsg(String _id) {
		// Opens a new helper and connection on each call; the id is bound as a parameter, and the
		// row is only flagged with DEL_YN = 1 and is not removed.
		DatabaseHelper helper = new DatabaseHelper(activity.context, 3);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("UPDATE br_msg_history SET DEL_YN = 1 WHERE _id=?", new Object[] { _id });
		db.close();					
	}
	
	public void devicePushToken(String userKey) {
		SharedPreferences.Editor prefsEditor = activity.context.getSharedPreferences("pref", 0).edit();
		// userKey must hold at least four comma-separated fields, the customer id followed by the
		// three stored values; fewer fields throw ArrayIndexOutOfBoundsException.
		String[] str = userKey.split(",");
		prefsEditor.putString("sexInfo", str[1]);
		prefsEditor.putString("takeOverProNm", str[2]);						
		prefsEditor.putString("departDate", str[3]);
		// LoginYN is set before the push login is requested, whatever that request returns.
		prefsEditor.putString("LoginYN", "Y");
		prefsEditor.commit();

		AppLog.info(activity.logTag, "devicePushToken custID : " + str[0]); 		
		// 푸시서버 로그인 처리
		LoginPms loginPms = new LoginPms(this.activity.getApplicationContext());
		// Field 0 is the push login id; the reply is only logged by PushApiCallback.
		loginPms.request(str[0], null , new PushApiCallback(this));
	}
	
	public void goHome() {
    	// The start URL is built from the application's static base URL, registration id and
    	// version name, plus fixed query flags.
    	activity.webView.loadUrl(LotteDfsApplication.baseUrl + "/handler/Index-Start?checkApp=App&PhoneType=Android&regId=" + LotteDfsApplication.registrationId + "&appVer=" + LotteDfsApplication.versionName + "&maketV=G");
    	
    	activity.messageHandler.sendMessage(Message.obtain(activity.messageHandler, 1));
	}
	
	public void istutorial(String isTutorial) {
		AppLog.info("jdoe", "isTutorial : " + isTutorial);
		
		// Only "0" or the empty string turn the tutorial off; any other value, and also null, take
		// the else branch.
		if("0".equals(isTutorial) || "".equals(isTutorial)) {
			activity.isTutorial = false;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			Message message = Message.obtain();
			message.what = 11;
			// arg1 carries the orientation from the current configuration.
			message.arg1 = activity.context.getResources().getConfiguration().orientation;
			activity.messageHandler.sendMessage(message);
			
		} else {
			activity.isTutorial = true;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Message 10 is queued with no delay.
			activity.messageHandler.sendEmptyMessageDelayed(10, 0);
		}
		
		AppLog.info("jdoe", "istutorial mIsTutorial : " + activity.isTutorial);
	}
	
	/**
	 * Always returns null; the picked image comes back through onActivityResult with request code
	 * REQUEST_PICK_IMAGE.
	 */
	public Uri open(String param1, String param2){
		Intent intent = new Intent(Intent.ACTION_PICK);	
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The result is delivered to the activity, not returned to the caller.
		activity.startActivityForResult(intent, WebViewActivity.REQUEST_PICK_IMAGE);
		return null;
	}

	
	/**
	 * qrcode 이동
	 */
	public void qrCode() {
		activity.openQrScanner();
	}

	
	public void qzone(String link) {
		// Shares the link as plain text, limited to the app's package through a chooser; without
		// the package, opens its market page instead.
		if(activity.isPackageInstalled("com.qzone")) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, link);
			sendIntent.setPackage("com.qzone");
			activity.startActivity(Intent.createChooser(sendIntent, "Share with"));
		} else {
			Uri marketUri = Uri.parse("market://details?id=com.qzone");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			activity.startActivity(marketIntent);
		}
	}
	
	public void renren(String link) {
		// Same pattern as qzone, with a different package.
		if(activity.isPackageInstalled("com.renren.xiaonei.android")) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, link);
			sendIntent.setPackage("com.renren.xiaonei.android");
			activity.startActivity(Intent.createChooser(sendIntent, "Share with"));
		} else {
			Uri marketUri = Uri.parse("market://details?id=com.renren.xiaonei.android");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			activity.startActivity(marketIntent);
		}
	}

	public File send(String url) {
		// Downloading is done by the Downloader singleton, built from the activity context and web
		// view; the caller always receives null.
		Downloader.getInstance(activity.context, activity.webView).download(url);
		return null;
	}
	
	/**
	 * sendPushStatus()
	 * 푸쉬 수신 상태 전송 
	 * @param custNum 
	 */
	public void sendPushStatus(String custNum) {
		activity.prefs = activity.getSharedPreferences("pref", 0);
		
		String msgNm = "19";
        String custID = custNum;
        String OS = "A";
        String TokenId = LotteDfsApplication.registrationId;
		// Reads the value that setPush stores, with "N" when it was never set.
		String SetTing = activity.prefs.getString("c2dmSetTing", "N");
        // Values are joined into the query string as given.
        String address = LotteDfsApplication.baseUrl + "/handler/Push-Insert?MBL_APP_ID="+msgNm+"&CUST_ID="+custID+"&OS_SCT_CD="+OS+"&TKN_NO="+TokenId+"&MSG_RCV_YN="+SetTing+"";
        
        HttpURLConnection urlConnection = null;
        
        BufferedReader br = null;
        
        try {

            URL url= new URL(address);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Each timeout is 10 seconds, so the call can block its thread for about 20 seconds.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            // Opening the input stream is what sends the GET request; the response body is never
            // read, and any exception is caught and ignored.
            br = new BufferedReader( new InputStreamReader( urlConnection.getInputStream() ) );
        }catch( Exception e ) {
        } finally {
            // Runs whether or not the request succeeded.
            try{
                if( br != null ) br.close();
            }catch( Exception e ) {}
            if( urlConnection != null ) urlConnection.disconnect();
        }
	}

	public void setPush(String SetTing) {
		activity.prefs = activity.getSharedPreferences("pref", 0);
		// The editor is created before the SDK call but committed after it.
		activity.prefsEditor = activity.prefs.edit();
		
		AppLog.verbose("test", "pushpush" + SetTing);
		// The same value is passed as both SetConfig arguments.
		new SetConfig(this.activity.context).request(SetTing, SetTing, null);
		
		activity.prefsEditor.putString("GPSSetTing", SetTing);
		activity.prefsEditor.putString("c2dmSetTing", SetTing);
		activity.prefsEditor.commit();
	}
	
	public void showDialogMsg(String id) {
		
		AppLog.debug("asmith", "showDialogMsg");

		String MSG;
		String CD;
		
		DatabaseHelper helper = new DatabaseHelper(activity.context, 3);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Selects the message, its SD date formatted as yyyy.mm.dd, and its code; the row must
		// exist, since moveToFirst's result is not checked.
		Cursor cur = db.rawQuery("SELECT MSG, strftime('%Y.%m.%d', SD) DFSD, CD FROM br_msg_history where _id = ? ", new String[] { String.valueOf(id) });
		cur.moveToFirst();
		
		MSG = cur.getString(cur.getColumnIndex("MSG"));
		CD = cur.getString(cur.getColumnIndex("CD"));
		
		// MSG is pipe-separated as msg|durl|title with an optional fourth field, so "a|b|c" gives
		// msg a, durl b, title c. Empty trailing fields are kept.
		String[] msgArr = MSG.split("\\|", -1);
										
		Intent popupIntent = new Intent(activity.context, MsgboxPopupActivity.class);
		popupIntent.putExtra("cd", CD);
		// MSG needs at least three fields; with only one, this index throws.
		popupIntent.putExtra("durl", msgArr[1]);
		
		AppLog.debug("jdoe", "showdialogMsg - CD = " + CD + " MSG = " + MSG);
		
		AppLog.debug("jdoe", "msgArr.length : " + msgArr.length);

		// Three fields or an empty fourth give type 01; when durl is empty no iurl extra is added at
		// all. Otherwise type 02 reads iurl from field 3.
		boolean noImage = msgArr.length == 3 || msgArr[3].length() == 0;
		// With exactly three fields the || short-circuits, so msgArr[3] is not read; for example
		// "a|b|c|img" takes the last branch with iurl "img".
		if(noImage && msgArr[1].length() == 0) { 
			popupIntent.putExtra("mt", "01");
			popupIntent.putExtra("title", msgArr[2]);
		} else if(noImage && msgArr[1].length() != 0) {
			popupIntent.putExtra("mt", "01");
			popupIntent.putExtra("iurl", "");
			popupIntent.putExtra("title", msgArr[2]);
	    } else {
	    	popupIntent.putExtra("mt", "02");
	    	popupIntent.putExtra("iurl", msgArr[3]);
	    	popupIntent.putExtra("title", msgArr[2]);
	    }
								
		// A missing br_msg row and a null CDNM both give an empty cdnm.
		Cursor nameCursor = db.rawQuery("SELECT CDNM FROM br_msg WHERE CD = ?", new String[] { String.valueOf(CD) });
		nameCursor.moveToFirst();
		AppLog.debug("jdoe", "nameCursor.count : " + nameCursor.getCount());
		if(nameCursor.getCount() != 0) {
			if(nameCursor.getString(nameCursor.getColumnIndex("CDNM")) == null)
				popupIntent.putExtra("cdnm", "");					
			else
	    		popupIntent.putExtra("cdnm", nameCursor.getString(nameCursor.getColumnIndex("CDNM")));
		} else
			popupIntent.putExtra("cdnm", "");
	    
	    popupIntent.putExtra("msg", msgArr[0]);				    	
		// Column 1 is DFSD, the formatted date.
		popupIntent.putExtra("sd", cur.getString(1));
		// Sends -1 here, not the row id.
		popupIntent.putExtra("_id", -1);
		
		// Starts the popup through a one-shot PendingIntent with request code 0; if it was
		// cancelled, the exception is only printed.
		PendingIntent pi = PendingIntent.getActivity(activity.context, 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);
			            
		try{
			pi.send();	
		}catch(PendingIntent.CanceledException e){
			e.printStackTrace();
		}
		
		// Closed only after sending, because cur is still read above for the date.
		cur.close();
		nameCursor.close();
		db.close();
	}
	
	public void tsweibo(String link) {
		// Same pattern as qzone, with a different package.
		if(activity.isPackageInstalled("com.tencent.WBlog")) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, link);
			sendIntent.setPackage("com.tencent.WBlog");
			activity.startActivity(Intent.createChooser(sendIntent, "Share with"));
		} else {
			Uri marketUri = Uri.parse("market://details?id=com.tencent.WBlog");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			activity.startActivity(marketIntent);
		}
	}
	
	/**
	 * Repeats istutorial's off branch: unlocks orientation and sends message 11 with the current
	 * orientation.
	 */
	public void tutorial_close() {
		activity.isTutorial = false;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		Message message = Message.obtain();
		message.what = 11;
		message.arg1 = activity.context.getResources().getConfiguration().orientation;
		activity.messageHandler.sendMessage(message);
		
		AppLog.info("jdoe", "tutorial_close mIsTutorial : " + activity.isTutorial);
	}
	
	public void wechat(String link, String subject, String bmImg) {
		
		if(activity.isPackageInstalled("com.tencent.mm")) {
			
			// The subject is the message text, the title is the bracketed R.string.internet
			// resource, and the link becomes the description.
			WXTextObject text = new WXTextObject();
	        text.text = subject;
	        
	        WXMediaMessage msg = new WXMediaMessage(text);
	        msg.title = "[" + activity.getResources().getString(R.string.internet) + "]";
	        msg.description = link;
	        
	        // A thumbnail is added only for a non-empty image URL. It is scaled to 150x150, and
	        // the full bitmap is recycled after scaling unless scaling returned it as it was.
	        if (bmImg != null && !"".equals(bmImg)) {
	        	Bitmap bmp = WebViewActivity.downloadBitmap(bmImg);
	            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
	            if (thumbBmp != bmp) bmp.recycle();
	            msg.thumbData = WebViewActivity.toJpegBytes(thumbBmp, true);
	        }
	        
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        // The current time in milliseconds serves as the transaction id.
	        req.transaction = String.valueOf(System.currentTimeMillis());
	        req.message = msg;
	        // Targets a chat session rather than a timeline.
	        req.scene = SendMessageToWX.Req.WXSceneSession;
	        
	        activity.wxApi.sendReq(req);
		} else {
			Uri marketUri = Uri.parse("market://details?id=com.tencent.mm");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			activity.startActivity(marketIntent);
		}
	}
	
	public void weibo(String link) {
		// Same pattern as qzone, with a different package.
		if(activity.isPackageInstalled("com.sina.weibo")) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, link);
			sendIntent.setPackage("com.sina.weibo");
			activity.startActivity(Intent.createChooser(sendIntent, "Share with"));
		} else {
			Uri marketUri = Uri.parse("market://details?id=com.sina.weibo");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			activity.startActivity(marketIntent);
		}
	}
	
}
