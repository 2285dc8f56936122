/*
 * Serves a fixed array of pre-built views as ViewPager pages, adding a view to the container when
 * its page is instantiated and removing it when the page is destroyed.
 */
package com.c3733.sdk.core.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class ViewPagerAdapter extends PagerAdapter {
	
	private View[] views;
	
	public ViewPagerAdapter(View... views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The same view object comes back whenever its page is recreated, so it must be detached
		// here before instantiateItem adds it again.
		container.removeView(views[position]);
	}

	@Override
	public int getCount() {
		// A null array gives zero pages.
		return views == null ? 0 : views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the view itself, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views[position]);
		return views[position];
	}
}
