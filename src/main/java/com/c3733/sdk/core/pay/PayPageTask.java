/*
 * Carries a page code from a bridge thread to the web view's post queue. run then calls
 * PayController on the UI thread, where the dialog and its views can be changed.
 */
package com.c3733.sdk.core.pay;

/**
 * Runs a bridge call's page change on the UI thread: 1 platform coins, 2 game coins, 3 card
 * payment, 0 close.
 */
public final class PayPageTask implements Runnable {
	private PayController controller;
	private int page;

	public PayPageTask(PayController controller, int page) {
		this.controller = controller;
		this.page = page;
	}

	@Override
	public final void run() {
		switch (page) {
		case 1:
			controller.showCoinPayView(false);
			break;
		case 2:
			controller.showCoinPayView(true);
			break;
		case 3:
			controller.showCardPayView();
			break;
		// Any code other than 1 to 3, including the 0 that goToGame sends, closes the payment
		// dialog.
		default:
			controller.close();
		}
	}
}
