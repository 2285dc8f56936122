/*
 * Opaque ARGB defaults for the panel's title, side bar and content area.
 */
package com.c3733.sdk.core.theme;

/**
 * The float icon's web panel.
 */
public final class ThemePalette {
	public int titleTextColor = 0xffffffff;
	public int titleBackgroundColor = 0xffff6905;
	public int sideBarColor = 0xff333333;
	public int contentBackgroundColor = 0xffffffff;
}
