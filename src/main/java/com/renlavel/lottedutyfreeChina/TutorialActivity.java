/*
 * Tutorial screen that holds a ViewFlipper of pages. Touches on the flipper go to
 * TutorialTouchListener, which is given this activity so it can use the fields below.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ViewFlipper;

/**
 * 
 * @제목 : 사용 안내 (좌우로 밀어 1~3 페이지)
 */
public class TutorialActivity extends Activity {

	Context context;
	ViewFlipper viewFlipper;
	/**
	 * Starts at 1 for the first page.
	 */
	int pageIndex = 1;
	float touchDownX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_activity);

		context = this;
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		viewFlipper.setOnTouchListener(new TutorialTouchListener(this));
	}
}
