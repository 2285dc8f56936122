/*
 * A full-screen, translucent, untitled dialog that holds one view. attachTo sets the view as
 * content once, shows the dialog, then relayout sets a full-screen window with the x offset from
 * setPosition. relayout can be called again after a rotation to fill the screen again.
 */
package com.c3733.sdk.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 全屏透明的对话框，承载一个视图（浮窗面板、网页对话框、隐藏提示）
 */
public final class FloatDialog extends Dialog {

	/**
	 * Applied as params.x on each relayout, so it must be set before attachTo or relayout to take
	 * effect.
	 */
	private int position;

	public FloatDialog(Context context) {
		// Defaults to cancelable and no key listener.
		this(context, true, null);
	}

	public FloatDialog(Context context, boolean cancelable, DialogInterface.OnKeyListener keyListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setCancelable(cancelable);
		setOnKeyListener(keyListener);
	}

	/**
	 * The window's x offset in pixels.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Shows the view, making it the content on the first call.
	 */
	public void attachTo(View view) {
		// A view that already has a parent, such as this dialog's content from an earlier call, is
		// not set again.
		if (view.getParent() == null) {
			setContentView(view);
		}
		show();
		// Runs after show, so the full-screen size and offset are applied to the shown window.
		relayout();
	}

	/**
	 * Fills the screen again, after a rotation.
	 */
	public void relayout() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.x = position;
		getWindow().setAttributes(params);
	}
}
