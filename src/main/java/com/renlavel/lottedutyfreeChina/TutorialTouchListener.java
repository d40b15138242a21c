/*
 * Touch handler that turns horizontal swipes into page flips on a TutorialActivity's ViewFlipper,
 * keeping the activity's pageIndex in step. ACTION_DOWN records x in the activity's touchDownX,
 * and ACTION_UP compares the new x against it.
 */
package com.renlavel.lottedutyfreeChina;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

class TutorialTouchListener implements View.OnTouchListener{

final TutorialActivity activity;

	TutorialTouchListener(TutorialActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// 최초 터치 이벤트 발생
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			activity.touchDownX = ev.getX();
			
		}else if(ev.getAction() == MotionEvent.ACTION_UP){
			// 오른쪽에서 왼쪽 밀기(다음)
			if(ev.getX() < activity.touchDownX && activity.pageIndex < 3) {
				
				// A forward flip needs pageIndex below 3 and a backward one needs it above 1.
				// Example: a down at 400 and an up at 150 with pageIndex 2 shows the next page and
				// sets 3; a further leftward swipe then does nothing.
				activity.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.tutorial_left_in));
				activity.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.tutorial_left_out));
				activity.pageIndex = activity.pageIndex + 1;
				// 다음 페이지 동작
				activity.viewFlipper.showNext();
			}else if(ev.getX() > activity.touchDownX && 1 < activity.pageIndex) {
					// 왼쪽에서 오른쪽 밀기(이전)
				activity.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.tutorial_right_in));
				activity.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.tutorial_right_out));
				activity.pageIndex = activity.pageIndex - 1;
					// 이전 페이지 동작
				activity.viewFlipper.showPrevious();
			}
		}
		
		// Returning true for every event, ACTION_DOWN included, lets the later ACTION_UP reach
		// this listener.
		return true;
	}

}
