/*
 * Mutable pair of an id handed to the click listener and label text.
 */
package com.c3733.sdk.core.widget;

/**
 * 菜单项：id 交给 MenuClickListener，text 显示在菜单中
 */
public final class MenuItem {

	public int id;
	public String text;

	public MenuItem(int id, String text) {
		this.id = id;
		this.text = text;
	}
}
