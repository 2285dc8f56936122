/*
 * Mutable holder that LogAdapter reads to build and colour one row.
 */
package com.c3733.sdk.core.widget;

/**
 * 日志窗中的一条日志，level 为 android.util.Log 的级别
 */
final class LogEntry {

	int level;
	String tag;
	String time;
	String text;
}
