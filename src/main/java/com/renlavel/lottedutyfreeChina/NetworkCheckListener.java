package com.renlavel.lottedutyfreeChina;

/**
 * 실행 시 캠페인 동기화 결과: 서버가 업데이트를 요청하면 업데이트 창, 아니면 약관 동의창.
 */
class NetworkCheckListener implements PushTask.OnSyncListener {
	final LotteDutyfreeActivity activity;

	NetworkCheckListener(LotteDutyfreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSyncFinished(boolean success, String updateType) {
		if (success && updateType != null && updateType.length() > 0) {
			activity.showUpdateDialog(activity, updateType, null);
		} else {
			activity.showTermsDialog(true);
		}
	}
}
