/*
 * Keeps at most one loading dialog in a static field. The dialog needs an Activity and must be
 * created on the main thread, which is why ShowLoadingRunnable exists.
 */
package com.c3733.sdk.core.util;

import android.content.Context;

import com.c3733.sdk.core.widget.WaitingDialog;

/**
 * The one loading dialog: showing a new one closes the one before.
 */
public final class LoadingDialog {

	private static WaitingDialog dialog;

	private LoadingDialog() {
	}

	/**
	 * context must be an Activity. A null message keeps the default text.
	 */
	public static void show(Context context, String message) {
		// The dialog before is closed first, so two overlapping requests leave one dialog on
		// screen.
		dismiss();
		dialog = new WaitingDialog(context);
		if (message != null) {
			dialog.setMessage(message);
		}
		dialog.show();
	}

	public static void dismiss() {
		// Safe to call when nothing is showing. Clearing the field stops a later dismiss from
		// closing a dialog twice.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
