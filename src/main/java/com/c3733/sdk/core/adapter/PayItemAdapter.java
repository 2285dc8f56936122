/*
 * Shows a list of AccountInfo records as RecordDetailView rows, and each row shows the single
 * status type given to the adapter; a null list produces no rows.
 */
package com.c3733.sdk.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.c3733.sdk.core.account.AccountInfo;
import com.c3733.sdk.core.pay.view.RecordDetailView;

import java.util.List;

public final class PayItemAdapter extends BaseAdapter {
	
	private Context context;
	private int itemType;
	private List<AccountInfo> items;

	public PayItemAdapter(Context context, int itemType, List<AccountInfo> items) {
		this.context = context;
		this.itemType = itemType;
		this.items = items;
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
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordDetailView child;
		if(convertView == null) {
			child = new RecordDetailView(context);
			// The status is set only on newly built rows; recycled rows keep it, which is safe
			// because every row of this adapter uses the same itemType.
			child.setStatus(itemType);
		}else {
			child = (RecordDetailView) convertView;
		}
		child.setRecord(items.get(position));
		return child;
	}

}
