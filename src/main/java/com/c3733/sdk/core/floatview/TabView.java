/*
 * Tab cell built in code: a 24 dp icon over a white 12 sp title, both centred. setTab fills it
 * from a TabInfo and makes the tab id the view id, so a click listener can tell tabs apart with
 * getId().
 */
package com.c3733.sdk.core.floatview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c3733.sdk.core.image.ImageCache;

/**
 * 侧边栏标签视图：图标在上、标题在下，视图 id 即标签 id
 */
public final class TabView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;

	public TabView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// This truncates, unlike CoreHelper.dpToPx: at density 1.33, 24 dp is 31.92 and becomes 31
		// px.
		int size = (int) (24 * context.getResources().getDisplayMetrics().density);
		addView(iconView, new LayoutParams(size, size));
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		// With one argument, setTextSize takes sp units.
		titleView.setTextSize(12);
		addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTab(TabInfo tab) {
		setId(tab.id);
		iconView.setImageBitmap(ImageCache.loadBitmap(tab.icon));
		titleView.setText(tab.title);
	}
}
