/*
 * Opaque ARGB defaults. The confirm and cancel buttons each have a text, a normal and a pressed
 * colour.
 */
package com.c3733.sdk.core.theme;

/**
 * The account security tip.
 */
public final class TipDialogTheme {
	public int backgroundColor = 0xffffffff;
	public int titleColor = 0xffff6905;
	public int messageColor = 0xff767575;
	public int confirmTextColor = 0xffffffff;
	public int confirmNormalColor = 0xffff6905;
	public int confirmPressedColor = 0xffcc5404;
	public int cancelTextColor = 0xff767575;
	public int cancelNormalColor = 0xffeeeeee;
	public int cancelPressedColor = 0xffcccccc;
}
