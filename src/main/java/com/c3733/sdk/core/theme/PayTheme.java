/*
 * Two opaque ARGB defaults, mutable through ThemeManager.
 */
package com.c3733.sdk.core.theme;

/**
 * The payment screens' title bar.
 */
public final class PayTheme {
	public int backgroundColor = 0xffff6905;
	public int textColor = 0xffffffff;
}
