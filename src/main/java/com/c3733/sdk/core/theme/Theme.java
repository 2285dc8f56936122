/*
 * Opaque ARGB defaults. ThemeManager holds two separate instances, theme and registerTheme, so
 * changing one leaves the other as it was.
 */
package com.c3733.sdk.core.theme;

/**
 * Login, registration and notice pages.
 */
public final class Theme {
	public int backgroundColor = 0xffffffff;
	public int inputBackgroundColor = 0xffeeeeee;
	public int titleColor = 0xffff6905;
	public int textColor = 0xff767575;
	public int contentColor = 0xff767575;
	public int hintColor = 0xff9a9a9a;
	public int borderColor = 0xffcccccc;
	public int dividerColor = 0xffcccccc;
	public int linkColor = 0xffff6905;
	public int registerLinkColor = 0xff767575;
	public int buttonTextColor = 0xffffffff;
	/**
	 * By default the gradient pair (start, end) uses the same two colours as the normal/pressed
	 * pair.
	 */
	public int buttonStartColor = 0xffff6905;
	public int buttonEndColor = 0xffcc5404;
	public int buttonNormalColor = 0xffff6905;
	public int buttonColor = 0xffff6905;
	public int buttonPressedColor = 0xffcc5404;
	public int codeButtonTextColor = 0xffff6905;
	public int codeButtonDisabledColor = 0xff9a9a9a;
}
