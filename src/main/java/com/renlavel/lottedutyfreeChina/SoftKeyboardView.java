/*
 * View that infers whether the soft keyboard is shown from its own height changes, notifying one
 * listener per direction. On each size change it subtracts the status bar height and the new view
 * height from the display height; a remainder above 100 pixels counts as shown and one below 100
 * as hidden. keyboardShown makes each listener fire only when that state flips.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SoftKeyboardView extends View {

	private OnKeyboardShownListener shownListener;
	private OnKeyboardHiddenListener hiddenListener;

	private boolean keyboardShown;
	
    public SoftKeyboardView(Context context) {
        this(context, null);
    }

    public SoftKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyKeyboardHidden()
    {
    	if(hiddenListener != null)
    	{
    		hiddenListener.onKeyboardHidden();
    	}
    }
    
    public void notifyKeyboardShown()
    {
    	if(shownListener != null)
    	{
    		shownListener.onKeyboardShown();
    	}
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    	// detect keyboard events
    	Activity activity = (Activity)getContext();
    	Rect rect = new Rect();
    	// getContext must be an Activity; in any other context the cast above throws
    	// ClassCastException.
    	activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    	int statusBarHeight = rect.top;
    	int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    	// Example: display 1920, status bar 50 and view 1200 give 670, read as shown; a view of
    	// 1860 gives 10, read as hidden. Exactly 100 matches neither branch and leaves the state
    	// unchanged.
    	int softKeyboardHeight = screenHeight - statusBarHeight - h; 
    	if(softKeyboardHeight > 100 && !keyboardShown) {
    		keyboardShown = true;
    		notifyKeyboardShown();
    	} else if(softKeyboardHeight < 100 && keyboardShown){
    		keyboardShown = false;
    		notifyKeyboardHidden();
    	}
    	super.onSizeChanged(w, h, oldw, oldh);
    }
    
    public void setOnHiddenKeyboard(OnKeyboardHiddenListener listener)
    {
    	this.hiddenListener = listener;
    }
    
    public void setOnShownKeyboard(OnKeyboardShownListener listener) {
    	this.shownListener = listener;
    }
}
