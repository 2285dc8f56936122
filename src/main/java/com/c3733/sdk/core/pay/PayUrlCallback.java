/*
 * Handles the server's reply to an Alipay or Nowpay request. On success the cashier web view loads
 * the pay address from field "b". Failures only show a toast and leave the cashier page as it was,
 * so the user can try again.
 */
package com.c3733.sdk.core.pay;

import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.pay.view.RechargeWebView;
import com.c3733.sdk.utils.ToastUtil;

/**
 * Reply to a third-party pay request: the cashier loads the pay address ("b").
 */
final class PayUrlCallback extends ApiCallback {
	private RechargeWebView view;

	PayUrlCallback(RechargeWebView view) {
		this.view = view;
	}

	@Override
	public final void onFailure(int code, String msg) {
		// The code and the message are both dropped; the user sees a fixed "request failed" text.
		ToastUtil.showShortToast("请求失败");
	}

	@Override
	public final void onSuccess(JsonResponse response) {
		if (response.isSuccess()) {
			// On a successful reply, field "b" is passed to loadPageUrl as received.
			view.loadPageUrl(response.getStringField("b"));
		} else {
			ToastUtil.showShortToast(response.getMsg());
		}
	}
}
