/*
 * Sends info and error messages to the Android log under one tag, but only while the DEBUG switch
 * is true.
 */
package com.quanelio.utils;

import android.util.Log;

/**
 * 打印Log用于调试用，全局为统一开关
 *
 */
public final class LogUtils {
	/**
	 * Log的全局开关
	 */
	private static boolean DEBUG = false;

	@SuppressWarnings("unused")
	public static void info(String message) {
		// DEBUG is false here, so both methods log nothing.
		if (DEBUG) {
			String tag = "quanelio123";
			Log.i(tag, message);
		}
	}

	@SuppressWarnings("unused")
	public static void error(String message) {
		if (DEBUG) {
			String tag = "quanelio123";
			Log.e(tag, message);
		}
	}
}
