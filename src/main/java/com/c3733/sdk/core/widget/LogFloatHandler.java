/*
 * Bound to the main looper, so a sender on any thread reaches the list on the UI thread. The empty
 * check avoids selecting size()-1, which is -1.
 */
package com.c3733.sdk.core.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息 1：日志列表滚动到最新一条
 */
final class LogFloatHandler extends Handler {

	private LogFloatView owner;

	LogFloatHandler(LogFloatView owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !owner.logs.isEmpty()) {
			owner.logList.setSelection(owner.logs.size() - 1);
		}
	}
}
