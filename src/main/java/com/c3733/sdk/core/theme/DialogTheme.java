/*
 * Opaque ARGB defaults. Unlike ConfirmDialogStyle, the buttons here have background colours rather
 * than pressed colours. ThemeManager holds the one shared instance.
 */
package com.c3733.sdk.core.theme;

/**
 * The float icon's hide tip.
 */
public final class DialogTheme {
	public int backgroundColor = 0xffffffff;
	public int titleColor = 0xff767575;
	public int textColor = 0xff9a9a9a;
	public int dividerColor = 0xffcccccc;
	public int cancelTextColor = 0xff767575;
	public int cancelBackgroundColor = 0xffeeeeee;
	public int confirmTextColor = 0xffff6905;
	public int confirmBackgroundColor = 0xffeeeeee;
}
