/*
 * Base for SDK views built in code. The constructor runs initView, then bindListeners, so
 * subclasses create their children before wiring clicks; each subclass is its own click listener.
 */
package com.c3733.sdk.core.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.c3733.sdk.core.account.CoreHelper;

/**
 * The LinearLayout twin of com.c3733.sdk.core.view.BaseView, with the same hook names.
 */
public abstract class BaseLinearLayout extends LinearLayout implements View.OnClickListener {

	public BaseLinearLayout(Context context) {
		super(context);
		// These run inside the superclass constructor, before the subclass's field initialisers
		// and constructor body, so the hooks must not depend on them.
		initView(context);
		bindListeners();
	}

	protected abstract void initView(Context context);

	protected abstract void bindListeners();

	protected int dp2px(float dp) {
		return CoreHelper.dpToPx(getContext(), dp);
	}
}
