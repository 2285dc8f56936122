/*
 * Callback interface that a menu calls with the chosen item's id.
 */
package com.c3733.sdk.core.widget;

/**
 * 菜单点击回调，参数为 MenuItem.id
 */
public interface MenuClickListener {

	void onMenuClicked(int id);
}
