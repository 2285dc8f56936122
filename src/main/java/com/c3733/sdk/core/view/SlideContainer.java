/*
 * Adds nothing to RelativeLayout; the (Context, AttributeSet) constructor is the one layout
 * inflation calls.
 */
package com.c3733.sdk.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * WebPanel 中滑入滑出的容器
 */
public class SlideContainer extends RelativeLayout {

	public SlideContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
