/*
 * Each tap on the menu button calls showBelow on the page's menuPopup.
 */
package com.c3733.sdk.core.pay.view;

import android.view.View;

final class MenuButtonClickListener implements View.OnClickListener {
	private PayBaseView view;

	MenuButtonClickListener(PayBaseView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.menuPopup.showBelow();
	}
}
