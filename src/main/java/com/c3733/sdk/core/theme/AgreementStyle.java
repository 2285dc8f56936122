/*
 * Both colours are opaque ARGB ints, public and mutable through ThemeManager's shared instance.
 */
package com.c3733.sdk.core.theme;

/**
 * The user-agreement check box.
 */
public final class AgreementStyle {
	public int textColor = 0xff9a9a9a;
	public int linkColor = 0xffff6905;
}
