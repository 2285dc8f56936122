/*
 * Routes every SDK log call through write. write always logs to android.util.Log, and while
 * isDebug is on it also passes the line to DialogHelper, which shows it in the window on the main
 * thread. Methods without a tag use the shared TAG.
 */
package com.c3733.sdk.core.util;

import android.util.Log;

/**
 * The SDK's log. Every line goes to android.util.Log; while debug mode is on it also goes to the
 * log window (DialogHelper).
 */
public final class LogUtil {

	private static final String TAG = "ExampleSdk";

	/** Debug mode: the debug password dialog turns it on. */
	public static boolean isDebug;

	private LogUtil() {
	}

	public static void verbose(String text) {
		write(Log.VERBOSE, TAG, text);
	}

	public static void debug(String text) {
		write(Log.DEBUG, TAG, text);
	}

	public static void debug(String tag, String text) {
		write(Log.DEBUG, tag, text);
	}

	public static void info(String text) {
		write(Log.INFO, TAG, text);
	}

	public static void info(String tag, String text) {
		write(Log.INFO, tag, text);
	}

	public static void warn(String text) {
		write(Log.WARN, TAG, text);
	}

	public static void error(String tag, String text) {
		write(Log.ERROR, tag, text);
	}

	public static void error(Throwable e) {
		// The stack trace is logged as text, so it also appears in the log window.
		write(Log.ERROR, TAG, Log.getStackTraceString(e));
	}

	private static void write(int level, String tag, String text) {
		// A null text becomes the word "null" rather than being passed to Log.println.
		text = String.valueOf(text);
		Log.println(level, tag, text);
		if (isDebug) {
			DialogHelper.getInstance().addLog(level, tag, text);
		}
	}
}
