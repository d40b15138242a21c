package com.d.a.b.e;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the chat app's share SDK API (the app's chat service is not rebuilt): a(n) hands
 * the message to the chat app as an ACTION_SEND intent, the thumbnail in the extra "thumb".
 */
public class ShareApi {

	public static final String CHAT_PACKAGE = "com.tencent.mm";

	private final Context context;

	public ShareApi(Context context) {
		this.context = context;
	}

	public boolean a(n req) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(CHAT_PACKAGE);
		intent.putExtra(Intent.EXTRA_SUBJECT, req.d.b.a);
		intent.putExtra(Intent.EXTRA_TITLE, req.d.c);
		intent.putExtra(Intent.EXTRA_TEXT, req.d.d);
		intent.putExtra("thumb", req.d.e);
		intent.putExtra("transaction", req.a);
		intent.putExtra("scene", req.e);
		context.startActivity(intent);
		return true;
	}
}
