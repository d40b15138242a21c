/*
 * Provides two static helpers. The first looks up a package's process importance among the running
 * app processes, returning 0 when the package is absent, and is used to test for the foreground.
 * The second posts an auto-cancelling notification whose tap opens a target activity with the URL
 * built from durl. The notification id and the PendingIntent request code both come from
 * cd.hashCode(), so a repeat of the same cd replaces the earlier notification.
 */
package com.renlavel.lottedutyfreeChina;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 앱 프로세스 상태 확인과 로컬 푸시 알림
 */
class NotificationHelper {

	/**
	 * @return 패키지 프로세스의 importance, 없으면 0
	 */
	static int getRunningProcess(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches on process name, which equals the package name for an app's default main
				// process.
				if (packageName.equals(process.processName)) {
					return process.importance;
				}
			}
		}
		// 0 never equals IMPORTANCE_FOREGROUND (100), so a missing process counts as not in the
		// foreground.
		return 0;
	}

	/**
	 * @return 패키지 프로세스가 포그라운드에 있으면 true
	 */
	static boolean isRunningProcess(Context context, String packageName) {
		return getRunningProcess(context, packageName) == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	/**
	 * 누르면 target 화면이 url(durl)로 열리는 알림
	 */
	static void showNotification(Context context, String title, String message, String durl, String iurl, String cd,
			String readYn, int icon, Class<?> target, String pushType, int runningProcess) {
		Intent intent = new Intent(context, target);
		intent.putExtra("url", MsgboxPopupActivity.webUrl(durl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With the same request code, FLAG_UPDATE_CURRENT swaps in the new extras, so a tap opens
		// the latest URL for that cd.
		PendingIntent pi = PendingIntent.getActivity(context, cd.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setContentTitle(title)
				.setContentText(message).setTicker(message).setContentIntent(pi).setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).build();

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same id as the request code above, so a later notify with an equal cd.hashCode()
		// replaces the shown notification.
		nm.notify(cd.hashCode(), notification);
	}
}
