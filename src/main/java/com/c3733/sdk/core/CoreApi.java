/*
 * Connects the game-facing SDKInterface to the core login, payment, float-window and exit screens.
 * The constructor stores itself in a static field. The static helpers (getUserInfo, loginSuccess,
 * paySuccessNew and the others) read that shared instance, and when the field is null they fall
 * back to GameSDK's extend("get_core_api"). init starts asynchronous setup, which ends in
 * onInitComplete or initFailure; a login requested before then is held and replayed only by
 * onInitComplete. pay saves the listener and parameters that the later pay callbacks read back.
 */
package com.c3733.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SDKInterface;
import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.account.SdkParam;
import com.c3733.sdk.core.floatview.FloatLifecycle;
import com.c3733.sdk.core.floatview.FloatManager;
import com.c3733.sdk.core.login.LoginView;
import com.c3733.sdk.core.net.PayApi;
import com.c3733.sdk.core.pay.PayController;
import com.c3733.sdk.core.util.AccountStore;
import com.c3733.sdk.core.util.DialogHelper;
import com.c3733.sdk.core.util.FloatController;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.util.ResourceUtil;
import com.c3733.sdk.core.widget.ExitDialog;
import com.c3733.sdk.entity.Version;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.utils.SDKUtil;
import com.c3733.sdk.utils.ToastUtil;
import com.lion.tools.app.NativeLibInstaller;

public class CoreApi implements SDKInterface {
	
	public static final String EXTEND_GET_CORE_API = "get_core_api";
	
	/**
	 * Built from the constructor's context; getSDKParam returns it.
	 */
	public SdkParam sdkParam;
	/**
	 * Stays null until loginSuccess stores an account, and logout resets it; pay refuses to start
	 * while it is null.
	 */
	private Account userInfo;
	
	private Activity activity;
	private OnPaymentListener paymentListener;
	private PayParams payParams;
	private OnLoginListener loginListener;
	private FloatLifecycle floatView;
	private ExitDialog exitDialog;
	
	/**
	 * Millisecond times of the last accepted login and pay calls; a call within 500 ms of these
	 * returns at once.
	 */
	private long lastLoginTime;
	private long lastPayTime;
	
	/**
	 * init clears this, and both onInitComplete and initFailure set it; loginPending marks a login
	 * that arrived while it was false.
	 */
	private boolean  initialized;
	private boolean loginPending;
	
	private static CoreApi instance;

	public CoreApi(Context context) {
		
		// The instance is registered before the remaining setup runs, so the static helpers find
		// it even if a later step throws.
		instance = this;
		
		this.sdkParam = new SdkParam(context);
		this.userInfo = null;
		Log.i("ExampleSdk", "SDK Core version:" + PropertyVersion.getInstance().versionCode);
        Log.i("SDK params", "appId=" + sdkParam.appId + "&agentid="
                	+ sdkParam.agentId + "&clientId=" + sdkParam.clientId
                	+ "&clientKey=***");
        
        AccountStore.init(context);
        // The bundled update.jar is copied into the private libs directory when
        // getUpdateLibVersion returns null or reports a versionCode below 4; for example, 3 is
        // replaced and 4 is kept.
        Version version = SDKUtil.getUpdateLibVersion(context);
		if(version == null) {
			ResourceUtil.copyResource("/com/c3733/sdk/core/resource/jars/update.jar", 
					context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath() + "/update.jar");
		}else {
			if(version.versionCode < 4) {
				ResourceUtil.copyResource("/com/c3733/sdk/core/resource/jars/update.jar", 
						context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath() + "/update.jar");
			}
		}
		loginPending = false;
	}
	
	public void init() {
		// Cleared here so that login calls made during setup are queued instead of opening the
		// login view.
		this.initialized = false;
		DialogHelper.getInstance().init(GameSDK.defaultSDK().getActivityContext());
		LogUtil.debug("core init", "execute");
		PayApi.init(null);
        NativeLibInstaller.getInstance().initAsync(GameSDK.defaultSDK().getContext());
	}
	
	public void onInitComplete() {
		LogUtil.debug("core init", "complete");
		PayApi.setContext(GameSDK.defaultSDK().getActivityContext());
		initialized = true;
		if(loginPending) {
			loginPending = false;
			LoadingDialog.dismiss();
			// Replays the request with the activity and listener saved by the deferred login call.
			login(activity, loginListener);
		}
	}

	public void initFailure() {
		if(loginPending) {
			loginPending = false;
			LoadingDialog.dismiss();
		}
		// Marked initialized even on failure, so later login calls open the login view directly;
		// the queued request itself is dropped without a replay.
		initialized = true;
	}
	
	public Object extend(String methodName, Object...params) {
		LogUtil.debug("call api extend", methodName);
		// Only "get_core_api" yields a value, this object; an empty name or any other name gives
		// null.
		if(TextUtils.isEmpty(methodName)) return null;
		if(EXTEND_GET_CORE_API.equals(methodName)) {
			return this;
		}
		return null;
	}

	public void login(Activity activity, OnLoginListener listener) {
		// Ignore repeated calls within 500 ms
		if(System.currentTimeMillis() - lastLoginTime < 500) return;
        // Kept for a replayed login and for showFloatView.
        this.activity = activity;
		if(initialized) {
		    LogUtil.debug("call api", "login");
			lastLoginTime = System.currentTimeMillis();
			new LoginView(activity).setLoginListener(listener).show();
		}else {
			// Login is resumed once initialization completes
			LogUtil.debug("request login");
			// Each early call overwrites the saved listener, so only the last one is replayed;
			// lastLoginTime is not updated on this path.
			loginPending = true;
			this.loginListener = listener;
			LoadingDialog.show(activity, null);
		}
	}

	public void pay(Activity activity, final PayParams params, final OnPaymentListener listener) {
		// Ignore repeated calls within 500 ms
		if(System.currentTimeMillis() - lastPayTime < 500) return;
		// The timestamp is set before validation, so a rejected call also blocks a retry within
		// 500 ms.
		lastPayTime = System.currentTimeMillis();
		if(userInfo == null) {
			ToastUtil.showShortToast("请先登录");
		}else {
			if(params == null) {
			    ToastUtil.showShortToast("参数错误");
			}else {
				// An amount of 0.005 is rejected and 0.01 is accepted.
				if(params.amount < 0.01) {
				    ToastUtil.showShortToast("支付金额最少不能低于0.01元");
				}else {
				    LogUtil.debug("call api pay", params.toString());
					try {
						// Saved before PayController starts so the static pay callbacks can reach
						// them; they stay set even if start throws.
						paymentListener = listener;
						payParams = params;
						new PayController(activity, params).start();
					} catch (Exception e) {
					    LogUtil.error(e);
					}
				}
			}
		}
	}

	private void showFloatView() {
	    LogUtil.debug("call api", "showFloatView");
        FloatController.getInstance().attach(activity).show();
		// The FloatManager is built from the SDK's activity context, not the saved activity, which
		// only gates creation; later calls just push the existing window to the edge.
		if(floatView == null && activity != null) {
			floatView = new FloatManager((Activity) GameSDK.defaultSDK().getActivityContext());
			floatView.show();
		}
		if(floatView != null) floatView.hideToEdge();
	}

	private void hideFloatView() {
	    LogUtil.debug("call api", "hideFloatView");
        FloatController.getInstance().hide();
		if(floatView != null) floatView.remove();
		// Cleared so that the next showFloatView builds a fresh FloatManager.
		floatView = null;
	}

	public void logout() {
	    LogUtil.debug("call api", "logout");
		hideFloatView();
		if(userInfo != null) {
			// The pay session is cleared only when a user was logged in.
			PayApi.clearSession();
		}
		this.userInfo = null;
	}

	public void exit(Activity activity, OnExitListener listener) {
	    LogUtil.debug("call api", "exit");
		// The dialog is created once, with the first activity passed in; later calls reuse it and
		// only swap the listener.
		if(exitDialog == null) exitDialog = new ExitDialog(activity);
		exitDialog.setOnExitListener(listener);
		exitDialog.show();
	}
	
	/**
	 * Returns the instance the constructor registered, otherwise asks GameSDK through extend,
	 * which may still give null; each static helper below repeats this lookup.
	 */
	public static CoreApi getCoreApi() {
		LogUtil.debug("get core api");
		if(instance == null) {
			instance = (CoreApi) GameSDK.defaultSDK().extend(CoreApi.EXTEND_GET_CORE_API);
		}
		return instance;
	}
	
	public static Account getUserInfo() {
		LogUtil.verbose("getUserInfo");
		if(instance == null) {
			instance = (CoreApi) GameSDK.defaultSDK().extend(CoreApi.EXTEND_GET_CORE_API);
		}
		return instance == null ? null : instance.userInfo;
	}
	
	public static void hideFloat() {
		if(instance == null) {
			instance = (CoreApi) GameSDK.defaultSDK().extend(CoreApi.EXTEND_GET_CORE_API);
		}
		if(instance != null) instance.hideFloatView();
	}
	
	public static void showFloat() {
		if(instance == null) {
			instance = (CoreApi) GameSDK.defaultSDK().extend(CoreApi.EXTEND_GET_CORE_API);
		}
		if(instance != null) instance.showFloatView();
	}
	
	public static SdkParam getSDKParam() {
		LogUtil.verbose("getSDKParam");
		if(instance == null) {
			instance = (CoreApi) GameSDK.defaultSDK().extend(CoreApi.EXTEND_GET_CORE_API);
		}
		return instance == null ? null : instance.sdkParam;
	}
	
	public static void loginSuccess(Account userInfo) {
		LogUtil.debug("loginSuccess", userInfo.toString());
		if(instance == null) {
			instance = (CoreApi) GameSDK.defaultSDK().extend(CoreApi.EXTEND_GET_CORE_API);
		}
		if(instance != null) {
			// A later call replaces the stored account.
			instance.userInfo = userInfo;
		}
	}
	
	/**
	 * Hands on to paySuccessNew, the variant that reaches the listener. The same holds for payCancel
	 * and payError.
	 */
	public static void paySuccess(String msg) {
		paySuccessNew(msg);
	}

	public static void paySuccessNew(String msg) {
		if(instance == null) {
			instance = (CoreApi) GameSDK.defaultSDK().extend(CoreApi.EXTEND_GET_CORE_API);
		}
		if(instance != null) {
			LogUtil.debug("PaySuccess", msg);
			// With no pay in progress the result is only logged; the amount comes from the
			// PayParams saved by pay.
			if(instance.paymentListener != null) {
				PaymentInfo info = new PaymentInfo();
				info.amount = instance.payParams.amount;
				info.msg = msg;
				instance.paymentListener.paySuccess(info);
			}
		}
	}

	public static void payCancel() {
		payCancelNew();
	}

	public static void payCancelNew() {
		if(instance == null) {
			instance = (CoreApi) GameSDK.defaultSDK().extend(CoreApi.EXTEND_GET_CORE_API);
		}
		if(instance != null) {
			LogUtil.debug("PayCancel");
			if(instance.paymentListener != null) {
				instance.paymentListener.payCancel();
			}
		}
	}
	
	public static void payError(String errorMsg) {
		payErrorNew(errorMsg);
	}

	public static void payErrorNew(String errorMsg) {
		if(instance == null) {
			instance = (CoreApi) GameSDK.defaultSDK().extend(CoreApi.EXTEND_GET_CORE_API);
		}
		if(instance != null) {
			LogUtil.debug("PayError", errorMsg);
			if(instance.paymentListener != null) {
				instance.paymentListener.payError(errorMsg);
			}
		}
	}
}
