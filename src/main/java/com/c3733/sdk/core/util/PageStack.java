/*
 * Keeps a list of page views and shows only the last one in the container. Every change rebuilds
 * the container through showTop: all views are removed and the top page is added. push adds a
 * page, pop and refresh step back, and clear empties both the list and the container.
 */
package com.c3733.sdk.core.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a dialog, one shown at a time in the container; back goes to the page before.
 */
public final class PageStack {

	private ViewGroup container;
	/**
	 * Last element is the page on screen.
	 */
	private List<View> pages = new ArrayList<View>();

	public PageStack(ViewGroup container) {
		this.container = container;
	}

	public void push(View page) {
		pages.add(page);
		showTop(null);
	}

	/**
	 * Goes back one page. The animations, when given, play on the page that leaves and on the
	 * page that shows.
	 */
	public void pop(Animation exit, Animation enter) {
		// The stack must not be empty, since remove(-1) would throw; PayController checks canPop
		// before it calls pop.
		View top = pages.remove(pages.size() - 1);
		if (exit != null) {
			top.startAnimation(exit);
		}
		showTop(enter);
	}

	public boolean canPop() {
		// True only with two or more pages, so the first page is never popped through canPop.
		return pages.size() > 1;
	}

	public View peek() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	public void clear() {
		pages.clear();
		container.removeAllViews();
	}

	/**
	 * Back to the first page, dropping those above it.
	 */
	public void refresh() {
		// With pages [A, B, C], A is left and shown again, and B and C are dropped.
		while (pages.size() > 1) {
			pages.remove(pages.size() - 1);
		}
		showTop(null);
	}

	private void showTop(Animation animation) {
		// Removing all views first keeps exactly one page in the container.
		container.removeAllViews();
		View top = peek();
		if (top != null) {
			container.addView(top);
			if (animation != null) {
				top.startAnimation(animation);
			}
		}
	}
}
