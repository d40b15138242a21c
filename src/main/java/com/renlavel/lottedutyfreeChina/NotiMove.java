/*
 * Opens the link from the "urlLink" intent extra in whatever app handles ACTION_VIEW. It wraps the
 * view intent in a one-shot PendingIntent and sends it, then finishes at once without setting any
 * layout.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

/**
 * 
 * @제목 : NOTI 실행 시 웹페이지 직접 호출용 액티비티
 */
public class NotiMove extends Activity {
	private String[] mailAddress = null;
	private String emailAddress = null;
	String countryCode = "KNE";
	private SharedPreferences prefs;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String intentExtra = getIntent().getStringExtra("urlLink");

		Uri uri = Uri.parse(intentExtra);
		Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);

		PendingIntent pi = PendingIntent.getActivity(this, 0, urlIntent, PendingIntent.FLAG_ONE_SHOT);

		try{
			// A canceled PendingIntent is only logged; the activity finishes either way.
			pi.send();
		}catch( PendingIntent.CanceledException e){
			e.printStackTrace();
		}

		finish();
	}
}
