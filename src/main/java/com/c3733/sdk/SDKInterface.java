/*
 * The operations GameSDK forwards to; GameSDK.init creates a CoreApi as the implementation. extend
 * reaches further operations by name and may return any Object.
 */
package com.c3733.sdk;

import android.app.Activity;

import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;

public interface SDKInterface {

	void init();

	void login(Activity activity, OnLoginListener listener);

	void pay(Activity activity, PayParams params, OnPaymentListener listener);

	void logout();

	void exit(Activity activity, OnExitListener listener);

	Object extend(String methodName, Object... params);
}
