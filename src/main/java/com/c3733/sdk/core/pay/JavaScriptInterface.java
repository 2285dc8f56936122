/*
 * Receives the cashier page's JavaScript calls and turns them into payment steps on one
 * PayController. Each call first writes the pay token, and sometimes the pay type, into the
 * controller's shared payParams. Coin and card payments then queue a PayPageTask on the web view
 * so the native page opens on the UI thread. Alipay and Nowpay instead ask the server for a pay
 * address, which PayUrlCallback loads back into the cashier. goToGame reports the result to the
 * game and closes the payment screens.
 */
package com.c3733.sdk.core.pay;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.net.PayApi;

/**
 * The cashier page's bridge ("client"). Page changes are posted to the UI thread.
 */
public final class JavaScriptInterface {
	/**
	 * Every bridge call writes into this controller's payParams, so calls from one page share and
	 * overwrite the same token and type.
	 */
	private PayController controller;
	private WebView webView;

	public JavaScriptInterface(PayController controller, WebView webView) {
		this.controller = controller;
		this.webView = webView;
	}

	/**
	 * 平台币支付
	 */
	@JavascriptInterface
	public void requestPtbPay(String payToken) {
		// The token is written before the page change is queued, so it is already in payParams
		// when the UI thread runs the task.
		controller.payParams.pay_token = payToken;
		webView.post(new PayPageTask(controller, 1));
	}

	/**
	 * 游戏币支付
	 */
	@JavascriptInterface
	public void requestGamePay(String payToken) {
		controller.payParams.pay_token = payToken;
		webView.post(new PayPageTask(controller, 2));
	}

	/**
	 * 盛付卡支付
	 */
	@JavascriptInterface
	public void requestShengPay(String payToken) {
		controller.payParams.pay_token = payToken;
		webView.post(new PayPageTask(controller, 3));
	}

	@JavascriptInterface
	public void requestAlipay(String payToken, String payType) {
		controller.payParams.pay_token = payToken;
		controller.payParams.pay_type = payType;
		// No page change here: the reply's address is loaded into the existing cashier view.
		PayApi.requestAlipay(controller.payParams, new PayUrlCallback(controller.rechargeView));
	}

	@JavascriptInterface
	public void requestNowpay(String payToken, String payType) {
		controller.payParams.pay_token = payToken;
		controller.payParams.pay_type = payType;
		PayApi.requestNowpay(controller.payParams, new PayUrlCallback(controller.rechargeView));
	}

	/**
	 * 回到游戏：1 支付成功，其他为失败，然后关闭支付界面
	 */
	@JavascriptInterface
	public void goToGame(int result) {
		// Only 1 counts as success; 0, 2 or any other value is reported as a failure.
		if (result == 1) {
			CoreApi.paySuccess("支付成功");
		} else {
			CoreApi.payError("支付失败");
		}
		// Code 0 falls into PayPageTask's default branch, which closes the payment dialog after
		// the result has been reported.
		webView.post(new PayPageTask(controller, 0));
	}
}
