package com.renlavel.lottedutyfreeChina.common;

/**
 * 앱 공통 설정값
 */
public class Config {
	// su 바이너리가 놓이는 일반적인 위치 (루팅 체크용)
	public static final String[] rootPaths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
			"/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
			"/system/bin/failsafe/su", "/data/local/su", "/su/bin/su" };
}
