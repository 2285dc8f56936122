/*
 * Displays the text of each MenuItem as a centered, black, 14sp TextView that fills the width and
 * is 30 dp tall; a null list yields no rows.
 */
package com.c3733.sdk.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.widget.MenuItem;

import java.util.List;

public final class StringListAdapter extends BaseAdapter {
	
	private Context context;
	private List<MenuItem> items;

	public StringListAdapter(Context context, List<MenuItem> items) {
		this.context = context;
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
		TextView child;
		if(convertView == null) {
			// Styling is applied only when a row is first created; recycled TextViews keep it, so
			// only the text is updated for each position.
			child = new TextView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, CoreHelper.dpToPx(context, 30.0F));
			child.setGravity(Gravity.CENTER);
			child.setLayoutParams(lp);
			child.setTextColor(Color.BLACK);
			child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}else {
			child = (TextView) convertView;
		}
		
		// Only the text field of the MenuItem is shown; nothing else from the item reaches the
		// row.
		MenuItem menuItem = items.get(position);
		child.setText(menuItem.text);
		
		return child;
	}

}
