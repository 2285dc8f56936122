/*
 * Shows Account entries as AccountItemView rows wired to an AccountPopup, or one centered "no
 * records" text row when the list is null or empty. getCount sets the empty flag that getView
 * reads, so getView depends on getCount having run first, as a ListView does before it requests
 * rows.
 */
package com.c3733.sdk.core.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.widget.AccountItemView;
import com.c3733.sdk.core.widget.AccountPopup;

import java.util.List;

@SuppressLint("ResourceAsColor")
public final class RecordListAdapter extends BaseAdapter {
	
	private Context context;
	private AccountPopup listener;
	private List<Account> entries;
	/**
	 * Written by getCount and read by getView.
	 */
	private boolean empty;
	
	public RecordListAdapter(Context context, AccountPopup listener, List<Account> accounts) {
		this.context = context;
		this.listener = listener;
		this.entries = accounts;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		// An empty list still shows one placeholder row
		empty = entries == null || entries.isEmpty();
		return !empty ? entries.size() : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(empty) {
			// The placeholder row is built fresh on every call and never reuses convertView.
			TextView textView = new TextView(context);
			view = textView;
			textView.setGravity(Gravity.CENTER);
			textView.setText("没有记录~");
			textView.setTextColor(0xFF767575);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					CoreHelper.dpToPx(context, 40.0F));
			textView.setLayoutParams(lp);
		}else {
			AccountItemView child;
			if(convertView == null) {
				child = new AccountItemView(listener, context);
				view = child;
			}else {
				child = (AccountItemView) convertView;
				view = child;
			}
			child.bind(entries.get(position));
			// The divider is hidden only on the last row; with three entries, positions 0 and 1
			// show it and position 2 does not.
			child.setDividerVisible(position != entries.size() - 1);
		}
		return view;
	}

}
