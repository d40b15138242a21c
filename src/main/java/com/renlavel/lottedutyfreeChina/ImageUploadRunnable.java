/*
 * Scales the image at the given path to 640 by 480 and uploads the scaled file's path to the
 * application's passportUploadUrl, so the upload always uses the scaled copy.
 */
package com.renlavel.lottedutyfreeChina;

class ImageUploadRunnable implements Runnable {
	final WebViewActivity activity;

	ImageUploadRunnable(WebViewActivity activity, String filePath) {
		this.activity = activity;
		this.imagePath = filePath;
	}

	private final String imagePath;

	@Override
	public void run() {
		String scaledPath = activity.scaleImageFile(this.imagePath, 640, 480);
		activity.uploadFile(LotteDfsApplication.passportUploadUrl, scaledPath);
	}
}
