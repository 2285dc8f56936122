/*
 * Handles the reply to CoinPayView.loadGameCoinBalance, which the refresh button also runs in
 * game-coin mode. Each outcome dismisses the loading dialog first, and a successful reply stores
 * field "a" as the balance and shows it.
 */
package com.c3733.sdk.core.pay.view;

import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.utils.ToastUtil;

final class BalanceRefreshCallback extends ApiCallback {
	private CoinPayView view;

	BalanceRefreshCallback(CoinPayView view) {
		this.view = view;
	}

	@Override
	public final void onFailure(int status, String msg) {
		LoadingDialog.dismiss();
		ToastUtil.showLongToast("请求失败");
	}

	@Override
	public final void onSuccess(JsonResponse resp) {
		LoadingDialog.dismiss();
		if (resp.isSuccess()) {
			try {
				view.balance = resp.getStringField("a");
				view.balanceValue.setText(view.balance);
			} catch (Exception e) {
				LogUtil.error(e);
				ToastUtil.showShortToast("数据异常");
				return;
			}
		}
		// Shown both for unsuccessful replies and after a balance update.
		ToastUtil.showShortToast(resp.getMsg());
	}
}
