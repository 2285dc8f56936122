/*
 * Static one-line wrappers over named private SharedPreferences files. Each call looks the file up
 * by name, then either writes one key with apply(), which returns before the disk write finishes,
 * or reads one key with a default.
 */
package com.c3733.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {

	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String name, String key, String value) {
		prefs(context, name).edit().putString(key, value).apply();
	}

	public static void write(Context context, String name, String key, int value) {
		prefs(context, name).edit().putInt(key, value).apply();
	}

	public static void write(Context context, String name, String key, boolean value) {
		prefs(context, name).edit().putBoolean(key, value).apply();
	}

	public static String readString(Context context, String name, String key) {
		// A missing key reads as null.
		return prefs(context, name).getString(key, null);
	}

	public static int readInt(Context context, String name, String key) {
		// A missing key reads as 0.
		return readInt(context, name, key, 0);
	}

	public static int readInt(Context context, String name, String key, int defValue) {
		// A key stored under another type makes the platform's getInt throw ClassCastException
		// rather than return defValue; the other readers behave the same way.
		return prefs(context, name).getInt(key, defValue);
	}

	public static boolean readBoolean(Context context, String name, String key, boolean defValue) {
		return prefs(context, name).getBoolean(key, defValue);
	}
}
