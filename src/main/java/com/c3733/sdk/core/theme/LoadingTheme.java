/*
 * Opaque ARGB defaults for the page's texts and divider, held once in ThemeManager.
 */
package com.c3733.sdk.core.theme;

/**
 * The auto-login page.
 */
public final class LoadingTheme {
	public int backgroundColor = 0xffffffff;
	public int loadingTextColor = 0xff767575;
	public int welcomeTextColor = 0xffff6905;
	public int dividerColor = 0xffcccccc;
	public int switchTextColor = 0xff767575;
}
