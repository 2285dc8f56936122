/*
 * Opaque ARGB defaults for the dialog's parts. Each button has a text colour and a pressed colour,
 * and they can be changed at run time through ThemeManager.
 */
package com.c3733.sdk.core.theme;

/**
 * The confirm-delete dialog.
 */
public final class ConfirmDialogStyle {
	public int backgroundColor = 0xffffffff;
	public int textColor = 0xff767575;
	public int dividerColor = 0xffcccccc;
	public int cancelTextColor = 0xff9a9a9a;
	public int cancelPressedColor = 0xffeeeeee;
	public int confirmTextColor = 0xffff6905;
	public int confirmPressedColor = 0xffeeeeee;
}
