/*
 * Steps back through the cashier's web history first; only with no history left does the
 * controller pop or cancel.
 */
package com.c3733.sdk.core.pay.view;

final class GoBackTask implements Runnable {
	private RechargeWebView view;

	GoBackTask(RechargeWebView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.webView.canGoBack()) {
			view.webView.goBack();
		} else {
			view.payHost.goBack();
		}
	}
}
