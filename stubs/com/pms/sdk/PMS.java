/*
 * getInstance builds one shared object on the first call. Later calls return it and drop their
 * arguments, and each setter only stores its value.
 */
package com.pms.sdk;

import android.content.Context;

/**
 * Stand-in for the push messaging SDK's entry point (a service that commands devices, not rebuilt
 * here). It keeps the settings the app gives it; nothing is sent anywhere.
 */
public class PMS {

	private static PMS instance;

	private final Context context;
	private final String senderId;
	private int notiIcon;
	private String notiReceiver;
	private String debugTag;
	private boolean debugMode;
	private boolean ringMode;
	private boolean vibeMode;
	private boolean screenWakeup;
	private boolean popupNoti;
	private boolean isPopupActivity;
	private String uuid;

	private PMS(Context context, String senderId) {
		this.context = context;
		this.senderId = senderId;
	}

	public static synchronized PMS getInstance(Context context, String senderId) {
		if (instance == null) {
			instance = new PMS(context, senderId);
		}
		return instance;
	}

	public void setNotiIcon(int notiIcon) {
		this.notiIcon = notiIcon;
	}

	public void setNotiReceiver(String notiReceiver) {
		this.notiReceiver = notiReceiver;
	}

	public void setDebugTAG(String debugTag) {
		this.debugTag = debugTag;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setRingMode(boolean ringMode) {
		this.ringMode = ringMode;
	}

	public void setVibeMode(boolean vibeMode) {
		this.vibeMode = vibeMode;
	}

	public void setScreenWakeup(boolean screenWakeup) {
		this.screenWakeup = screenWakeup;
	}

	public void setPopupNoti(boolean popupNoti) {
		this.popupNoti = popupNoti;
	}

	public void setIsPopupActivity(boolean isPopupActivity) {
		this.isPopupActivity = isPopupActivity;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
