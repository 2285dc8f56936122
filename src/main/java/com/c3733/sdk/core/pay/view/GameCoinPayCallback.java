/*
 * Finishes a game-coin payment started from CoinPayView's pay button. The loading dialog is always
 * dismissed; a successful reply reports payment success with the server message and closes the pay
 * host, and any other reply toasts that message.
 */
package com.c3733.sdk.core.pay.view;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.utils.ToastUtil;

final class GameCoinPayCallback extends ApiCallback {
	private CoinPayView view;

	GameCoinPayCallback(CoinPayView view) {
		this.view = view;
	}

	@Override
	public final void onFailure(int status, String msg) {
		LoadingDialog.dismiss();
		ToastUtil.showShortToast("请求失败");
	}

	@Override
	public final void onSuccess(JsonResponse resp) {
		LoadingDialog.dismiss();
		if (resp.isSuccess()) {
			CoreApi.paySuccess(resp.getMsg());
			view.payHost.close();
		} else {
			ToastUtil.showShortToast(resp.getMsg());
		}
	}

}
