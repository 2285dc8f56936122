/*
 * Handles the send-code result. When the call fails or the response is rejected, it stops the
 * cooldown early and restores the button; otherwise it shows the server message as a toast and
 * lets the cooldown run.
 */
package com.c3733.sdk.core.account.ui;

import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.utils.ToastUtil;

final class SendCodeCallback extends ApiCallback {
	
	private QuickRegisterView host;
	
	SendCodeCallback(QuickRegisterView quickRegisterView) {
		this.host = quickRegisterView;
	}

	@Override
	public void onFailure(int code, String message) {
		host.showToastAndShake( "验证码发送失败");
		host.sendCodeButton.setTextColor(host.style.codeButtonTextColor);
		// onFinish is called directly because cancel does not run it, and setting the field to
		// null marks that no cooldown is active.
		host.countDownTimer.cancel();
		host.countDownTimer.onFinish();
		host.countDownTimer = null;
	}

	@Override
	public void onSuccess(JsonResponse response) {
		if (!response.isSuccess()) {
			host.showToastAndShake(response.getMsg());
			host.countDownTimer.cancel();
			host.countDownTimer.onFinish();
			host.countDownTimer = null;
			return;
		}
		ToastUtil.showShortToast( response.getMsg());
	}
}
