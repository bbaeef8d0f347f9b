/*
 * Puts a logging step in front of whatever default uncaught-exception handler existed when
 * getInstance first ran. The constructor saves that handler and installs itself, so the first
 * getInstance call is what activates it. Later calls return the same object, and with no earlier
 * handler an exception is only logged.
 */
package com.quanelio.im;

import com.quanelio.utils.LogUtils;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private final Thread.UncaughtExceptionHandler previous;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private CrashHandler() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtils.error("uncaught in " + thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
