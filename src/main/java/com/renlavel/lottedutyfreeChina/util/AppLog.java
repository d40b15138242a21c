/*
 * Gates every log call on two static flags, both on until configure changes them: the tag methods
 * check logEnabled, while logException checks only exceptionEnabled and always writes under the
 * fixed tag AppLog.
 */
package com.renlavel.lottedutyfreeChina.util;

import android.util.Log;

/**
 * 로그 출력 유틸. configure(false, false)이면 아무것도 출력하지 않는다.
 */
public class AppLog {

	/**
	 * Read by verbose, debug, info and error; d and log reach it only through debug.
	 */
	private static boolean logEnabled = true;
	private static boolean exceptionEnabled = true;

	/**
	 * @param logEnabled		태그 로그 출력 여부
	 * @param exceptionEnabled	예외 스택 출력 여부
	 */
	public static void configure(boolean logEnabled, boolean exceptionEnabled) {
		AppLog.logEnabled = logEnabled;
		AppLog.exceptionEnabled = exceptionEnabled;
	}

	public static void verbose(String tag, String msg) {
		if (logEnabled) Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (logEnabled) Log.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (logEnabled) Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (logEnabled) Log.e(tag, msg);
	}

	public static void logException(Exception e) {
		if (exceptionEnabled) Log.e("AppLog", Log.getStackTraceString(e));
	}
}
