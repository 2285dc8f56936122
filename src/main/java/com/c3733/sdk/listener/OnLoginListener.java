/*
 * Login result callback: success carries a LoginCallback, cancel carries nothing.
 */
package com.c3733.sdk.listener;

public interface OnLoginListener {

	void loginSuccess(LoginCallback callback);

	void loginCancel();
}
