/*
 * Gives the whole SDK one shared set of colour objects, one for each kind of screen. Code that
 * draws a screen reads its object from getInstance(). The references are final, but every colour
 * field inside them is public and mutable, so changes are seen by all later readers.
 */
package com.c3733.sdk.core.theme;

/**
 * The colours of the SDK's screens, one style object per kind of screen.
 */
public final class ThemeManager {

	private static ThemeManager instance;

	public final Theme theme = new Theme();
	public final Theme registerTheme = new Theme();
	public final LoadingTheme loadingTheme = new LoadingTheme();
	public final TipDialogTheme tipDialogTheme = new TipDialogTheme();
	public final ExitDialogStyle exitDialogStyle = new ExitDialogStyle();
	public final PayTheme payTheme = new PayTheme();
	public final ThemePalette palette = new ThemePalette();
	public final DialogTheme dialogTheme = new DialogTheme();
	public final AgreementStyle agreementStyle = new AgreementStyle();
	public final ConfirmDialogStyle confirmDialogStyle = new ConfirmDialogStyle();

	private ThemeManager() {
	}

	/**
	 * Synchronized lazy creation, so threads calling at the same time still get one instance.
	 */
	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}
}
