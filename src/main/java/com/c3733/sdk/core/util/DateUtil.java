/*
 * Formats millisecond timestamps in the default locale and time zone. A new SimpleDateFormat is
 * made on each call because that class is not thread-safe and log lines come from many threads.
 */
package com.c3733.sdk.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

	private DateUtil() {
	}

	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * The time of day now, as the log window shows it.
	 */
	public static String now() {
		// For example, 2:05:09 pm local time gives "14:05:09".
		return format(System.currentTimeMillis(), "HH:mm:ss");
	}
}
