/*
 * Turns the delayed message 1 from LoginLoadingView.showAccount into a login request with the
 * stored account's name and password, answered by AutoLoginCallback.
 */
package com.c3733.sdk.core.account.ui;

import android.os.Handler;
import android.os.Message;

import com.c3733.sdk.core.net.PayApi;

final class LoadingHandler extends Handler {
	
	private LoginLoadingView owner;
	
	LoadingHandler(LoginLoadingView owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			PayApi.requestLogin(owner.account.userName, owner.account.password, new AutoLoginCallback(owner));
		}
	}
}
