/*
 * Sync listener for LocalPushReceiver. It triggers the local push whether or not the campaign sync
 * succeeded.
 */
package com.renlavel.lottedutyfreeChina;

/**
 * 타이머 동기화가 끝나면 로컬 푸시를 확인한다.
 */
class PushCallback implements PushTask.OnSyncListener {
	final LocalPushReceiver receiver;

	PushCallback(LocalPushReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onSyncFinished(boolean success, String updateType) {
		receiver.sendLocalPush();
	}
}
