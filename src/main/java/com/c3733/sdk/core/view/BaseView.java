/*
 * Base of the SDK's code-built views. The constructor records the screen size, then calls the
 * hooks in a fixed order. Because the hooks run inside the superclass constructor, field
 * initializers in a subclass have not run yet when its hooks are called. A value that a hook needs
 * must be set in initParams or computed in the hook itself. Helpers convert dp to pixels and scale
 * design sizes to the screen.
 */
package com.c3733.sdk.core.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.c3733.sdk.core.account.CoreHelper;

/**
 * Base of the SDK's views, all built in code. The constructor keeps the screen size and then runs
 * the hooks in order: set-up, frame, content, data, listeners, and the step after (title,
 * animation, visibility).
 */
public abstract class BaseView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Measured once at construction; later rotations don't update it, and getScreenWidth() reads
	 * the current value.
	 */
	protected int screenWidth;
	protected int screenHeight;

	public BaseView(Context context) {
		super(context);
		// Set before the hooks run, so initView and the hooks after it can size the views from it.
		screenWidth = CoreHelper.getScreenWidth(context);
		screenHeight = CoreHelper.getScreenHeight(context);
		initParams(context);
		initFrame(context);
		initView(context);
		initData(context);
		// Listeners are bound after initView and initData, so the views they are attached to
		// already exist.
		bindListeners();
		initHeader(context);
	}

	/** Set-up that the views need before they are built. */
	protected void initParams(Context context) {
	}

	/** The frame that the content goes into. */
	protected void initFrame(Context context) {
	}

	protected abstract void initView(Context context);

	protected void initData(Context context) {
	}

	protected abstract void bindListeners();

	/** Runs last: title, animation, visibility. */
	protected void initHeader(Context context) {
	}

	/**
	 * dp, dip, dp2px and dpToPx all give the same result through CoreHelper.dpToPx.
	 */
	protected int dp(float dp) {
		return CoreHelper.dpToPx(getContext(), dp);
	}

	protected int dip(float dip) {
		return CoreHelper.dpToPx(getContext(), dip);
	}

	protected int dp2px(float dp) {
		return CoreHelper.dpToPx(getContext(), dp);
	}

	protected int dpToPx(float dp) {
		return CoreHelper.dpToPx(getContext(), dp);
	}

	/** A size on a 1080 px wide design, scaled to the shorter side of this screen. */
	protected int getPixelWith1080(int px) {
		// On a 1920x1080 screen, 30 stays 30; with a 720 short side, 30 becomes 20. A 1 that would
		// round to 0 is kept at 1.
		return Math.max(1, Math.round(px * Math.min(screenWidth, screenHeight) / 1080f));
	}

	/** A size on a 720 px wide design, scaled to the shorter side of this screen. */
	protected int getPixelWith720(int px) {
		// With a 1080 short side, 30 becomes 45; the result is never below 1.
		return Math.max(1, Math.round(px * Math.min(screenWidth, screenHeight) / 720f));
	}

	/** The screen width now, which changes on rotation. */
	protected int getScreenWidth() {
		return CoreHelper.getScreenWidth(getContext());
	}
}
