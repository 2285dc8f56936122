/*
 * Holds a context and a message so that a LoadingDialog.show call made from a JS bridge thread can
 * be posted to the main thread.
 */
package com.c3733.sdk.core.util;

import android.content.Context;

/**
 * 显示加载框：JS 桥在自己的线程上被调用，加载框在主线程上创建
 */
public final class ShowLoadingRunnable implements Runnable {

	private final Context context;
	private final String message;

	public ShowLoadingRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public final void run() {
		LoadingDialog.show(context, message);
	}
}
