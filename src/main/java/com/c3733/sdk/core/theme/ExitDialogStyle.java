/*
 * Opaque ARGB defaults, with separate text and pressed colours for the back and exit buttons. They
 * are mutable through ThemeManager's shared instance.
 */
package com.c3733.sdk.core.theme;

/**
 * The exit dialog.
 */
public final class ExitDialogStyle {
	public int backgroundColor = 0xffffffff;
	public int titleColor = 0xffff6905;
	public int messageColor = 0xff767575;
	public int dividerColor = 0xffcccccc;
	public int backTextColor = 0xff767575;
	public int backPressedColor = 0xffeeeeee;
	public int exitTextColor = 0xffff6905;
	public int exitPressedColor = 0xffeeeeee;
}
