/*
 * Handles the server's reply to the order request that PayController.start sends, and it always
 * dismisses the loading dialog that start opened. A successful reply stores the order id in the
 * shared payParams and then opens the cashier. A transport failure or a server-side error goes to
 * the game as a pay error, and no payment page is ever shown.
 */
package com.c3733.sdk.core.pay;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.util.LoadingDialog;

/**
 * Reply to the order request: keeps the order id ("a") and opens the cashier, else reports an error.
 */
final class OrderCallback extends ApiCallback {
	private PayController controller;

	OrderCallback(PayController controller) {
		this.controller = controller;
	}

	@Override
	public final void onFailure(int code, String msg) {
		LoadingDialog.dismiss();
		CoreApi.payError(msg);
	}

	@Override
	public final void onSuccess(JsonResponse response) {
		LoadingDialog.dismiss();
		if (response.isSuccess()) {
			// The order id must be stored before showRechargeView, because that call submits the
			// order from the same payParams straight away.
			controller.payParams.order_id = response.getStringField("a");
			controller.showRechargeView();
		} else {
			CoreApi.payError(response.getMsg());
		}
	}
}
