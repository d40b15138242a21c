/*
 * Shows a push message as a popup card, either an image card or a text card, sized to the screen.
 * onCreate loads the shared "pref" preferences and calls setupPopup. setupPopup reads the message
 * fields from the launching intent, turns the app-scheme detail link into a web link, and snaps
 * the screen width to one of a few layout widths with a text zoom factor. It then applies layout 1
 * for message type "01" and layout 0 for anything else. The close, image and go clicks clear the
 * "isAlreadyStart" preference, may open WebViewActivity with the detail link, and finish. A static
 * instance and a static visibility flag let other code see whether a popup is showing.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pms.sdk.api.request.ReadMsg;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;

public class MsgboxPopupActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate to the most recently created popup; nothing in this class resets it.
	 */
	static MsgboxPopupActivity instance;

	/**
	 * Set true at the end of setupPopup and false just before each finish() call in this class.
	 */
	private static boolean isVisible = false;

	Context             context;
	private String      title, category, detailUrl, imageUrl, messageType,
			message, blankText, categoryName;
	private Bitmap      bitmap = null;
	private int messageId;
	ImageView           imageView;
	private DimensionScaler sizeHelper;

	/**
	 * layoutWidth is the snapped width and layoutHeight the raw height in pixels; setupPopup
	 * computes both and applyLayout passes them to the scaler.
	 */
	private int             layoutHeight, layoutWidth;
	private LinearLayout    imageLayout, textLayout;
	private Cursor          cursor            = null;
	private String          spareText;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	public static MsgboxPopupActivity getInstance() {
		return instance;
	}

	/**
	 * Type 0 lays out the image card and type 1 the text card. Any other value changes no views.
	 */
	private void applyLayout(int type, float zoomPercentage) {
		switch (type) {
			case 0:
				imageLayout.setVisibility(View.VISIBLE);
				textLayout.setVisibility(View.GONE);

				LinearLayout typeImageLayout = (LinearLayout) findViewById(R.id.type_image);
				typeImageLayout.getLayoutParams().width		= (int) (sizeHelper.imageWidth(layoutWidth));
				// The card height is header plus content, so both fit inside it.
				typeImageLayout.getLayoutParams().height	= (int) (sizeHelper.imageHeaderHeight(layoutHeight) + sizeHelper.imageContentHeight(layoutHeight));

				ImageView imageHeaderImg = (ImageView) findViewById(R.id.type_image_header_img);
				// Only category "00" uses the first header image; every other value, null
				// included, uses the second.
				if ("00".equals(category)) {
					imageHeaderImg.setBackgroundResource(R.drawable.push_image_title);
				} else {
					imageHeaderImg.setBackgroundResource(R.drawable.push2_image_title);
				}

				RelativeLayout typeImageHeaderLayout = (RelativeLayout) findViewById(R.id.type_image_header_layout);
				typeImageHeaderLayout.getLayoutParams().width = (int) (sizeHelper.imageWidth(layoutWidth));

				ImageView typeImageClose = (ImageView) findViewById(R.id.type_image_close);
				// The close button is a square whose side is imageCloseSize of the width, placed
				// by left and top margins inside the header's RelativeLayout.
				RelativeLayout.LayoutParams imageCloseParams = new RelativeLayout.LayoutParams((int) (sizeHelper.imageCloseSize(layoutWidth)), (int) (sizeHelper.imageCloseSize(layoutWidth)));
				imageCloseParams.setMargins((int) sizeHelper.imageCloseLeftMargin(layoutWidth), (int) sizeHelper.imageCloseTopMargin(layoutHeight), 0, 0);
				typeImageClose.setLayoutParams(imageCloseParams);

				imageView = (ImageView) findViewById(R.id.type_image_content);
				imageView.getLayoutParams().width	= (int) (sizeHelper.imageWidth(layoutWidth));
				imageView.getLayoutParams().height	= (int) (sizeHelper.imageContentHeight(layoutHeight));

				// Must follow the imageView assignment above, because loadImage draws into that
				// field.
				loadImage(imageUrl);

				typeImageClose.setOnClickListener(this);
				imageView.setOnClickListener(this);

				break;
			case 1:
				imageLayout.setVisibility(View.GONE);
				textLayout.setVisibility(View.VISIBLE);


				LinearLayout typeTextLayout = (LinearLayout) findViewById(R.id.type_text);
				typeTextLayout.getLayoutParams().width = (int) (sizeHelper.textPopupWidth(layoutWidth));
				ImageView titleText = (ImageView) findViewById(R.id.ll_text_top_img);

				if ("00".equals(category)) {
					titleText.setImageResource(R.drawable.lotte_internet_top);
				} else {
					titleText.setImageResource(R.drawable.lotte_top);
				}

				RelativeLayout typeTextTop = (RelativeLayout) findViewById(R.id.ll_text_top);
				typeTextTop.getLayoutParams().width = (int) (sizeHelper.textTopWidth(layoutWidth));

				ImageView typeTextClose = (ImageView) findViewById(R.id.type_text_close);
				RelativeLayout.LayoutParams textCloseParams = new RelativeLayout.LayoutParams((int) (sizeHelper.textCloseSize(layoutWidth)), (int) (sizeHelper.textCloseSize(layoutWidth)));
				textCloseParams.setMargins((int) sizeHelper.textCloseLeftMargin(layoutWidth), (int) sizeHelper.textCloseTopMargin(layoutHeight), 0, 0);
				typeTextClose.setLayoutParams(textCloseParams);

				LinearLayout typeTextMiddle = (LinearLayout) findViewById(R.id.ll_text_middle);
				typeTextMiddle.getLayoutParams().width   = (int) (sizeHelper.textMiddleWidth(layoutWidth));
				typeTextMiddle.getLayoutParams().height   = LinearLayout.LayoutParams.WRAP_CONTENT;

				TextView typeTextContentMain = (TextView) findViewById(R.id.type_text_content_main);
				LinearLayout.LayoutParams textContentMainParams = new LinearLayout.LayoutParams((int) (sizeHelper.textContentWidth(layoutWidth)), LinearLayout.LayoutParams.WRAP_CONTENT);
				textContentMainParams.setMargins((int) sizeHelper.textContentSideMargin(layoutWidth), (int) sizeHelper.textMainTopMargin(layoutHeight), (int) sizeHelper.textContentSideMargin(layoutWidth), 0);

				// The title is 28dp times the zoom: 28 × 0.75 = 21dp for most widths, or about
				// 17.9dp in the 614 case.
				typeTextContentMain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28 * zoomPercentage);
				typeTextContentMain.setTypeface(null, Typeface.BOLD);

				// Categories other than "00" show the duty-free label followed by the category
				// name. "00" shows the title, which setupPopup fills from the message when the
				// title extra is absent.
				if (!"00".equals(category)) {
					typeTextContentMain.setText(getString(R.string.dutyfree) + " " + categoryName);
				} else {
					typeTextContentMain.setText(title);
				}
				typeTextContentMain.setLayoutParams(textContentMainParams);

				TextView    typeTextContentSub      = (TextView) findViewById(R.id.type_text_content_sub);
				LinearLayout.LayoutParams textContentSubParams = new LinearLayout.LayoutParams((int) (sizeHelper.textContentWidth(layoutWidth)), LinearLayout.LayoutParams.WRAP_CONTENT);

				textContentSubParams.setMargins((int) sizeHelper.textContentSideMargin(layoutWidth), (int) sizeHelper.textSubVerticalMargin(layoutHeight), (int) sizeHelper.textContentSideMargin(layoutWidth), (int) sizeHelper.textSubVerticalMargin(layoutHeight));

				// The message body is 18dp times the zoom, e.g. 18 × 0.75 = 13.5dp.
				typeTextContentSub.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18 * zoomPercentage);
				typeTextContentSub.setTypeface(null, Typeface.BOLD);

				typeTextContentSub.setText(message);
				typeTextContentSub.setLayoutParams(textContentSubParams);

				FrameLayout typeTextBottom = (FrameLayout) findViewById(R.id.ll_text_bottom);
				typeTextBottom.getLayoutParams().width = (int) (sizeHelper.textBottomWidth(layoutWidth));

				ImageView typeTextGo = (ImageView) findViewById(R.id.type_text_go);

				FrameLayout.LayoutParams textGoParams = new FrameLayout.LayoutParams((int) (sizeHelper.goButtonWidth(layoutWidth)), LinearLayout.LayoutParams.WRAP_CONTENT);
				textGoParams.setMargins((int) sizeHelper.goButtonLeftMargin(layoutWidth), (int) sizeHelper.goButtonTopMargin(layoutHeight), 0, 0);
				typeTextGo.setLayoutParams(textGoParams);

				typeTextClose.setOnClickListener(this);
				typeTextGo.setOnClickListener(this);

				if (detailUrl != null && !detailUrl.equals("") && !detailUrl.equals("00") && !detailUrl.equals("http://")) {
				} else {
					typeTextGo.setVisibility(View.GONE);
				}

				break;
		}
	}

	/**
	 * Looks in the app's external Pictures directory for a file named after the last path segment
	 * of imageUrl, e.g. ".../img/a.png" gives "a.png". If that file is absent, the image view
	 * keeps its layout background.
	 */
	private void loadImage(String imageUrl){
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File abs = new File(dir.getAbsolutePath(), imageUrl.substring(imageUrl.lastIndexOf("/") + 1));

		if (abs.exists()) {
			// The decoded bitmap is kept in the field so the close handler can recycle it.
			bitmap = null;
			bitmap = BitmapFactory.decodeFile(abs.toString());
			imageView.setBackgroundDrawable(null);
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Encodes the bitmap as PNG into an in-memory byte array.
	 */
	private byte[] bitmapToPng(Bitmap bitmap){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

		return out.toByteArray();
	}

	private ImageDownloadTask loadTask;

	private void fetchMessage(String url){
		// The callback gets both this activity and the url; loadTask keeps the running task.
		loadTask = new ImageDownloadTask(context, new ImageDownloadCallback(this, url));
		loadTask.execute(url);
	}

	public static boolean isVisible() {
		return isVisible;
	}

	// 앱 스킴(lottedutyfrees, lottedutyfree)의 링크를 https, http 링크로
	static String webUrl(String detailUrl) {
		if (detailUrl != null) {
			if (detailUrl.contains("lottedutyfrees")) {
				detailUrl = detailUrl.replace("lottedutyfrees", "https");
			} else if(detailUrl.contains("lottedutyfree")) {
				detailUrl = detailUrl.replace("lottedutyfree", "http");
			}
		}
		return detailUrl;
	}

	private void setupPopup() {
		// The transparent window background lets only the card show over the screen underneath.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The test is strictly greater than HONEYCOMB, so Honeycomb itself skips
		// setFinishOnTouchOutside.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		setContentView(R.layout.popup_msgbox);

		imageLayout = (LinearLayout) findViewById(R.id.type_image);
		textLayout  = (LinearLayout) findViewById(R.id.type_text);

		Intent intent   = getIntent();
		title           = intent.getStringExtra("title");
		category        = intent.getStringExtra("cd");
		detailUrl       = webUrl(intent.getStringExtra("durl"));
		imageUrl        = intent.getStringExtra("iurl");
		messageType     = intent.getStringExtra("mt");
		message         = intent.getStringExtra("msg");
		// A missing "_id" defaults to 0, which the go button then sends as the read message id.
		messageId       = intent.getIntExtra("_id", 0);
		categoryName    = intent.getStringExtra("cdnm");
		// The message doubles as the title when no title extra was sent.
		if (title == null) {
			title = message;
		}

		DisplayMetrics dpMetrics    = getResources().getDisplayMetrics();
		float zoomPercentage        = 0.75f;

		layoutWidth     = dpMetrics.widthPixels;
		layoutHeight    = dpMetrics.heightPixels;

		// In landscape, width and height are swapped so the card is sized as in portrait. Both
		// branches then apply the same width table.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			layoutHeight = dpMetrics.widthPixels;
			layoutWidth = dpMetrics.heightPixels;

			// Snaps the width to a layout bucket: 480, 540 and 600 become 480; 720 and 800 become
			// 720; 768 becomes 614 with zoom ≈0.64; 1080 and 1200 become 1080. Any other width,
			// e.g. 1440, falls back to 480 at zoom 0.75.
			switch (layoutWidth) {
				case 480:
				case 600:
				case 540:
					layoutWidth = 480;
					zoomPercentage = 0.75f;
					break;
				case 720:
				case 800:
					layoutWidth = 720;
					zoomPercentage = 0.75f;
					break;
				case 768:
					layoutWidth = 614;
					zoomPercentage = 0.63958333333333333333f;
					break;
				case 1080:
				case 1200:
					layoutWidth = 1080;
					zoomPercentage = 0.75f;
					break;
				default:
					layoutWidth = 480;
					zoomPercentage = 0.75f;
					break;
			}

		} else {
			layoutWidth = dpMetrics.widthPixels;
			layoutHeight = dpMetrics.heightPixels;

			switch (layoutWidth) {
				case 480:
				case 600:
				case 540:
					layoutWidth = 480;
					zoomPercentage = 0.75f;
					break;
				case 720:
				case 800:
					layoutWidth = 720;
					zoomPercentage = 0.75f;
					break;
				case 768:
					layoutWidth = 614;
					zoomPercentage = 0.63958333333333333333f;
					break;
				case 1080:
				case 1200:
					layoutWidth = 1080;
					zoomPercentage = 0.75f;
					break;
				default:
					layoutWidth = 480;
					zoomPercentage = 0.75f;
					break;
			}
		}

		// 사이즈 계산
		sizeHelper = new DimensionScaler();

		// messageType comes straight from the intent and must be present, since equals is called
		// on it.
		if (messageType.equals("01")) {
			applyLayout(1, zoomPercentage);
		} else {
			applyLayout(0, zoomPercentage);
		}

		isVisible = true;
	}

	/**
	 * Lets outside code dismiss the popup. Unlike the close button, it leaves the "isAlreadyStart"
	 * preference as it is and does not recycle the bitmap.
	 */
	public void closePopup() {
		isVisible = false;
		finish();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Opens and at once closes the helper's writable database (version 3) on every click,
		// before the click is handled.
		DatabaseHelper dbHelper = new DatabaseHelper(context, 3);
		dbHelper.getWritableDatabase();
		dbHelper.close();

		switch (v.getId()) {
			case R.id.type_image_close:
			case R.id.type_text_close:
				// Each click path that finishes first clears "isAlreadyStart" to an empty string,
				// the same reset the main activity does at startup.
				prefsEditor.putString("isAlreadyStart", "");
				prefsEditor.commit();
				// Recycling frees the decoded pixels. bitmap is non-null only when loadImage found
				// the cached file.
				if (bitmap != null) {
					bitmap.recycle();
				}

				isVisible = false;
				finish();
				break;
			case R.id.type_image_content:
				// Tapping the image with no usable link does nothing, and the popup stays open.
				if ((detailUrl != null) && !detailUrl.equals("") && !detailUrl.equals("00") && !detailUrl.equals("http://")) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", detailUrl);
					// CLEAR_TOP with SINGLE_TOP reuses an existing WebViewActivity, clearing the
					// activities above it, and hands it the url through onNewIntent instead of
					// creating a new instance.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					prefsEditor.putString("isAlreadyStart", "");
					prefsEditor.commit();
					startActivity(intent);          // 웹뷰 화면 실행한다

					isVisible = false;
					finish();
				}
				break;
			case R.id.type_text_go:
				// Marks only this message as read by sending a one-element JSON array holding
				// messageId. The web view is started right after the request call returns.
				JSONArray array = new JSONArray();
				array.put(messageId);
				ReadMsg request = new ReadMsg(getApplicationContext());
				request.request(null, array, new ReadMsgCallback(this));

				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", detailUrl);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				prefsEditor.putString("isAlreadyStart", "");
				prefsEditor.commit();
				startActivity(intent);

				isVisible = false;
				finish();
				break;
			default:
				break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key event that reaches the activity, including Back. The
		// popup then closes only through its buttons or closePopup.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the whole layout for the new orientation. setupPopup also reads the intent
		// extras again and recomputes the sizes.
		setupPopup();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The application context is used for the preferences, the database helper, the Pictures
		// directory and the download task.
		context = getApplicationContext();
		blankText = "";
		prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);         // SharedPreferences를 가져온다
		prefsEditor = prefs.edit();
		// Must come before setContentView, which setupPopup calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupPopup();
	}


}
