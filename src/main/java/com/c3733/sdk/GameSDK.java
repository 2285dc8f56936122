/*
 * Singleton entry point the game calls. init stores the activity and its application context, then
 * creates a CoreApi as the SDKInterface and runs its init. The other calls forward to that object,
 * so init must come first.
 */
package com.c3733.sdk;

import android.app.Activity;
import android.content.Context;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;

public final class GameSDK {

	/**
	 * Built when the class loads, so defaultSDK never returns null.
	 */
	private static final GameSDK instance = new GameSDK();

	private Activity activity;
	private Context context;
	private SDKInterface sdk;

	private GameSDK() {}

	public static GameSDK defaultSDK() {
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		// Each init call builds a new CoreApi and drops the one from an earlier call.
		sdk = new CoreApi(activity);
		sdk.init();
	}

	public void login(Activity activity, OnLoginListener listener) {
		// sdk stays null until init, so login, pay, logout and exit throw NullPointerException
		// before it; only extend checks for null.
		sdk.login(activity, listener);
	}

	public void pay(Activity activity, PayParams params, OnPaymentListener listener) {
		sdk.pay(activity, params, listener);
	}

	public void logout() {
		sdk.logout();
	}

	public void exit(Activity activity, OnExitListener listener) {
		sdk.exit(activity, listener);
	}

	public Object extend(String methodName, Object... params) {
		// Before init this returns null instead of throwing.
		return sdk == null ? null : sdk.extend(methodName, params);
	}

	public Context getContext() {
		return context;
	}

	public Context getActivityContext() {
		return activity;
	}
}
