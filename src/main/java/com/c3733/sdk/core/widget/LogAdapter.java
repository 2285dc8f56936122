/*
 * Backs the log window's list with owner.logs, which is read afresh on every call, so the rows
 * show whatever that list holds when the list view next asks. Each row is one TextView with time,
 * tag and text, coloured by colorOf from the entry's level.
 */
package com.c3733.sdk.core.widget;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 日志窗的列表：每条一行，时间、标签、内容，颜色随级别
 */
final class LogAdapter extends BaseAdapter {

	private LogFloatView owner;

	LogAdapter(LogFloatView owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.logs.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this method only ever returns TextViews, so any recycled view
		// came from here.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(parent.getContext());
			row.setTextSize(12);
		}
		LogEntry le = owner.logs.get(position);
		row.setText(le.time + " " + le.tag + ": " + le.text);
		row.setTextColor(colorOf(le.level));
		return row;
	}

	/**
	 * Each value is an ARGB int with full alpha; levels other than the four listed, such as
	 * VERBOSE, share the default.
	 */
	private static int colorOf(int level) {
		switch (level) {
			case Log.ERROR:
				return 0xffda242a;
			case Log.WARN:
				return 0xffff6905;
			case Log.INFO:
				return 0xff4caf50;
			case Log.DEBUG:
				return 0xffffffff;
			default:
				return 0xffcccccc;
		}
	}
}
