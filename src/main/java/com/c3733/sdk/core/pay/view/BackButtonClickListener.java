/*
 * The page's onBackClicked gets the first say; only when it returns false does the controller go
 * back a page or cancel.
 */
package com.c3733.sdk.core.pay.view;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {
	private PayBaseView view;

	BackButtonClickListener(PayBaseView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if (!view.onBackClicked(v)) {
			view.payHost.goBack();
		}
	}
}
