/*
 * Fixed description of one side-bar tab; TabView.setTab uses id as the view id and icon for its
 * bitmap.
 */
package com.c3733.sdk.core.floatview;

/**
 * 侧边栏标签：id、标题、图标名
 */
public final class TabInfo {

	public final int id;
	public final String title;
	public final String icon;

	public TabInfo(int id, String title, String icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}
}
