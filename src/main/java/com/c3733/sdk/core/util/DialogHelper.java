/*
 * Moves log lines from any thread to the main thread, where the log window is created and shown.
 * LogUtil calls addLog while debug mode is on. That sends message 1 with the level in arg1 and the
 * tag and text in obj. handleMessage opens the window on the first line and appends each line.
 * init must have set the activity first, or lines are dropped. dismiss turns debug off and drops
 * any queued lines.
 */
package com.c3733.sdk.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.c3733.sdk.core.widget.LogFloatView;

/**
 * Shows the debug log window over the game's activity and hands it the log lines, on the main
 * thread.
 */
public final class DialogHelper implements Handler.Callback {

	private static DialogHelper instance;

	private Context context;
	private LogFloatView logView;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread logged.
	 */
	private Handler handler = new Handler(Looper.getMainLooper(), this);

	private DialogHelper() {
	}

	public static synchronized DialogHelper getInstance() {
		if (instance == null) {
			instance = new DialogHelper();
		}
		return instance;
	}

	/**
	 * context is the game's activity, which the window is shown over.
	 */
	public void init(Context context) {
		this.context = context;
	}

	void addLog(int level, String tag, String text) {
		// Lines logged before init are dropped, because without an activity there is nothing to
		// show the window over.
		if (context != null) {
			handler.obtainMessage(1, level, 0, new String[]{tag, text}).sendToTarget();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Checked again on the main thread, so a line queued just before debug mode went off does
		// not reopen the window.
		if (!LogUtil.isDebug) {
			return true;
		}
		if (logView == null) {
			// Created lazily on the first line that arrives, and again after a dismiss.
			logView = new LogFloatView(context);
			logView.show();
		}
		String[] line = (String[]) msg.obj;
		logView.addLog(msg.arg1, line[0], line[1]);
		return true;
	}

	/**
	 * The window's exit: closes it and leaves debug mode.
	 */
	public void dismiss() {
		LogUtil.isDebug = false;
		// Drops lines still queued, so they don't reopen the window right after it closes.
		handler.removeMessages(1);
		if (logView != null) {
			logView.hide();
			logView = null;
		}
	}
}
