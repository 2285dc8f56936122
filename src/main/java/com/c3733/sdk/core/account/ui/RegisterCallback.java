/*
 * Handles the phone registration result. Every path dismisses the loading dialog, and a failed
 * call or a rejected response shows a shaking toast. An accepted response becomes an Account that
 * is handed to loginView.onLoginSuccess.
 */
package com.c3733.sdk.core.account.ui;

import android.util.Log;

import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;

final class RegisterCallback extends ApiCallback {

	private QuickRegisterView owner;
	private final String phone;
	private final String password;

	RegisterCallback(QuickRegisterView owner, String phone, String password) {
		this.owner = owner;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void onFailure(int code, String message) {
		Log.i("GameSdk", "phone register failure：" + code + "-" + message);
		LoadingDialog.dismiss();
		owner.showToastAndShake( "注册失败");
	}

	@Override
	public void onSuccess(JsonResponse response) {
		LoadingDialog.dismiss();
		if (!response.isSuccess()) {
			owner.showToastAndShake( response.getMsg());
			return;
		}
		
		// Any exception while reading the response fields or building the account is logged and
		// shown as a data-error toast, and login does not complete.
		try {
			Account account = new Account();
			account.memberId = response.getStringField("a");
			account.userToken = response.getStringField("b");
			account.phone = response.getStringField("d");
			account.gameName = CoreHelper.getAppName(owner.getContext());
			account.binded = true;
			// The user name and password are the phone and password captured when register was
			// tapped, not values read from the response.
			account.userName = phone;
			account.password = password;
			owner.loginView.onLoginSuccess(account);
		} catch (Exception e) {
			LogUtil.error(e);
			owner.showToastAndShake( "数据异常");
		}
	}
}
