/*
 * Finishes an automatic login for LoginLoadingView. Any reply that arrives after the user
 * cancelled is dropped. A refusal or a failed request shows a toast, leaves the loading page and
 * shakes the host container. A success completes the view's own account with the member id, token,
 * binding flag, phone and app name, then hands it to the host's onLoginSuccess.
 */
package com.c3733.sdk.core.account.ui;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.utils.ToastUtil;

import org.json.JSONException;

final class AutoLoginCallback extends ApiCallback {
	
	/**
	 * Read on every reply for its cancelled flag, its account and its host.
	 */
	private LoginLoadingView owner;
	
	AutoLoginCallback(LoginLoadingView view) {
		this.owner = view;
	}
	
	@Override
	public void onFailure(int code, String message) {
		// The user cancelled before the request ended, so the failure is dropped too.
		if(owner.cancelled)
			return;
		// On failure, toast the message, leave the loading page and shake the host container.
		LoadingDialog.dismiss();
		ToastUtil.showShortToast(message);
		owner.cancelLogin();
		owner.host.shakeContainer();
	}

	@Override
	public void onSuccess(JsonResponse response) {
		// The user cancelled before the response arrived, so the response is dropped.
		if(owner.cancelled)
			return;
		
		// A refused login ends like a failed request, but with the server's message.
		if (!response.isSuccess()) {
			ToastUtil.showShortToast( response.getMsg());
			owner.cancelLogin();
			owner.host.shakeContainer();
			return;
		}
		
		try {
			// Fills the account given to showAccount, which keeps its user name and password.
			owner.account.memberId = response.getStringField("a");
			owner.account.userToken = response.getStringField("b");
			// Only 1 means bound; any other value means not bound.
			owner.account.binded = response.getIntField("c") == 1;
			owner.account.phone = response.getStringField("d");
			owner.account.gameName = CoreHelper.getAppName(owner.getContext());
			
			owner.host.onLoginSuccess(owner.account);
		} catch (Exception e) {
			LogUtil.error(e);
			ToastUtil.showShortToast("数据异常");
			owner.cancelLogin();
			owner.host.shakeContainer();
		}
	}
}
