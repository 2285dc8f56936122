/*
 * Shows toasts from any thread. Each call wraps its text and duration in a Runnable, which runs at
 * once on the main thread or is posted to the main looper from any other thread. The toast takes
 * its context from GameSDK.defaultSDK().getContext(), so that has to be set before a toast runs.
 */
package com.c3733.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.c3733.sdk.GameSDK;

public final class ToastUtil implements Runnable {

	private final String text;
	private final int duration;

	private ToastUtil(String text, int duration) {
		this.text = text;
		this.duration = duration;
	}

	public static void showShortToast(String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(String text) {
		show(text, Toast.LENGTH_LONG);
	}

	private static void show(String text, int duration) {
		ToastUtil task = new ToastUtil(text, duration);
		// Showing the toast directly on the main thread means it is visible when the call returns,
		// with no later looper pass needed.
		if(Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		}else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	@Override
	public void run() {
		Toast.makeText(GameSDK.defaultSDK().getContext(), text, duration).show();
	}
}
