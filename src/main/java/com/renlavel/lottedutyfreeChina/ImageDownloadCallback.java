/*
 * Receives a finished image download and shows the decoded file in the popup activity's image
 * view, clearing the view's background first.
 */
package com.renlavel.lottedutyfreeChina;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 내려받은 팝업 이미지를 팝업의 이미지뷰에 표시한다.
 */
class ImageDownloadCallback {
	final MsgboxPopupActivity activity;
	private final String url;

	ImageDownloadCallback(MsgboxPopupActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	void onDownloaded(File file) {
		// Nothing is drawn when the activity has no image view set.
		if (activity.imageView != null) {
			activity.imageView.setBackgroundDrawable(null);
			activity.imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		}
	}
}
