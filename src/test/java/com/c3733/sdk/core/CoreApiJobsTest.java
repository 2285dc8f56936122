/*
 * Drives GameSDK's public calls against the stub server and checks what a player would see:
 * dialogs, toasts, the float icon, the requests the server logged and the callbacks heard. The
 * class-level Config makes CoreApi's throttle read the looper clock, so each test starts by
 * advancing 1 s and spaces later calls in one test with advance(600) to clear the 500 ms guard.
 * heard records pay callbacks as text, so a test can assert that none fired.
 */
package com.c3733.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.floatview.FloatIconView;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.utils.SDKUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The entry jobs through GameSDK: login queue (2), pay refusals (12), logout (18), exit (19), extend (22), update.jar. */
// CoreApi's 500 ms throttles read System.currentTimeMillis: instrumenting CoreApi puts them on the looper's clock.
@Config(instrumentedPackages = "com.c3733.sdk.core.CoreApi")
public class CoreApiJobsTest extends SdkTestCase {

	private final List<String> heard = new ArrayList<String>();

	private final OnPaymentListener payListener = new OnPaymentListener() {
		@Override
		public void paySuccess(PaymentInfo info) {
			heard.add("paid");
		}

		@Override
		public void payCancel() {
			heard.add("cancel");
		}

		@Override
		public void payError(String msg) {
			heard.add("error " + msg);
		}
	};

	/** The looper's clock starts near 0; a game's first call comes long after the epoch. */
	@Before
	public void clockPastThrottle() {
		// 1000 ms puts the clock past 500, so a first call is never inside the throttle window of
		// a call at time 0.
		advance(1000);
	}

	@Test
	public void loginBeforeInitWaitsBehindLoadingThenOpensOnce() {
		// init and login are called without settling in between, so login arrives while init's
		// request is still pending.
		GameSDK.defaultSDK().init(activity);
		GameSDK.defaultSDK().login(activity, loginListener);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertNull(findText(latestDialogView(), "进入游戏"));
		// Once init's request returns, the loading dialog closes and the queued login opens the
		// form.
		settle();
		assertFalse(loading.isShowing());
		Dialog login = ShadowDialog.getLatestDialog();
		assertNotNull(findText(latestDialogView(), "进入游戏"));
		login.dismiss();
		// This second login comes with the looper clock unmoved; the latest dialog is still the
		// dismissed form, so nothing new opened.
		GameSDK.defaultSDK().login(activity, loginListener);
		settle();
		assertSame(login, ShadowDialog.getLatestDialog());
		assertFalse(login.isShowing());
	}

	@Test
	public void initFailureDropsQueuedLoginAndNextCallOpens() {
		// With the server down before init, init's request fails.
		server.stop();
		GameSDK.defaultSDK().init(activity);
		GameSDK.defaultSDK().login(activity, loginListener);
		Dialog loading = ShadowDialog.getLatestDialog();
		settle();
		assertFalse(loading.isShowing());
		// Nothing opened after the failure: the loading dialog is still the latest, so the queued
		// login was dropped.
		assertSame(loading, ShadowDialog.getLatestDialog());
		// A fresh call after the failure opens the form.
		GameSDK.defaultSDK().login(activity, loginListener);
		settle();
		assertNotNull(findText(latestDialogView(), "进入游戏"));
	}

	@Test
	public void payRefusals() {
		initSdk();
		PayParams params = new PayParams();
		params.amount = 6;
		// pay before any login is refused with a toast.
		GameSDK.defaultSDK().pay(activity, params, payListener);
		settle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Each advance(600) moves past CoreApi's 500 ms throttle before the next call.
		advance(600);
		initAndLogin("player1", "123456");
		GameSDK.defaultSDK().pay(activity, null, payListener);
		settle();
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		advance(600);
		// 0.005 is below the 0.01 minimum.
		params.amount = 0.005;
		GameSDK.defaultSDK().pay(activity, params, payListener);
		settle();
		assertEquals("支付金额最少不能低于0.01元", ShadowToast.getTextOfLatestToast());
		advance(600);
		params.amount = 6;
		// Two pays with no advance between them: the second falls within 500 ms, so the server
		// logs only one pay.php request.
		GameSDK.defaultSDK().pay(activity, params, payListener);
		GameSDK.defaultSDK().pay(activity, params, payListener);
		settle();
		assertEquals(1, countRequests("/sdk/pay.php"));
		// No pay callback is heard: refusals only show a toast, and the single request triggers
		// none.
		assertTrue(heard.isEmpty());
	}

	@Test
	public void logoutHidesIconTellsServerForgetsSession() {
		initAndLogin("player1", "123456");
		// Login adds the FloatIconView to the activity's window manager; logout must remove it.
		assertTrue(floatIconShown());
		GameSDK.defaultSDK().logout();
		settle();
		assertFalse(floatIconShown());
		// The logout request carries the logged-in member's id.
		assertEquals("1001", server.lastRequest("/sdk/logout.php").params.get("mem_id"));
		assertNull(CoreApi.getSDKParam().sessionId);
		// After logout, pay is refused just as before a login.
		advance(600);
		PayParams params = new PayParams();
		params.amount = 6;
		GameSDK.defaultSDK().pay(activity, params, payListener);
		settle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitDialogBackToGameOrExit() {
		initSdk();
		final List<String> said = new ArrayList<String>();
		OnExitListener listener = new OnExitListener() {
			@Override
			public void onBackGame() {
				said.add("back");
			}

			@Override
			public void onExit() {
				said.add("exit");
			}
		};
		GameSDK.defaultSDK().exit(activity, listener);
		// click settles, so the exit dialog's button handler has already run.
		click(latestDialogView(), "返回游戏");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
		GameSDK.defaultSDK().exit(activity, listener);
		click(latestDialogView(), "确认退出");
		// Calls are recorded in order: back from the first dialog, exit from the second.
		assertEquals("[back, exit]", said.toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void extendGivesCoreApiAndStaticGettersUseIt() throws Exception {
		initSdk();
		// extend with the key get_core_api returns the CoreApi object.
		CoreApi api = (CoreApi) GameSDK.defaultSDK().extend("get_core_api");
		assertNotNull(api);
		Field instance = CoreApi.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The private static field is nulled by reflection to check that the static getters still
		// return the objects extend gave.
		instance.set(null, null);
		assertSame(api.sdkParam, CoreApi.getSDKParam());
		instance.set(null, null);
		assertSame(api, CoreApi.getCoreApi());
	}

	@Test
	public void updateJarCopiedOnceOnFirstStart() {
		// The libs directory in the app's private storage, the same path SDKUtil reads.
		File jar = new File(activity.getDir("libs", Context.MODE_PRIVATE), "update.jar");
		assertFalse(jar.exists());
		initSdk();
		// The first init copies update.jar, whose properties report versionCode 4.
		assertEquals(4, SDKUtil.getUpdateLibVersion(activity).versionCode);
		// Sets a known modification time, 1000000 ms; a second copy would replace it.
		assertTrue(jar.setLastModified(1000000L));
		initSdk();
		// An unchanged time shows the second init left the file alone.
		assertEquals(1000000L, jar.lastModified());
	}

	private boolean floatIconShown() {
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// Looks through the views the shadow window manager holds for the activity.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view instanceof FloatIconView) return true;
		}
		return false;
	}

	private int countRequests(String path) {
		int n = 0;
		for (com.c3733.sdk.stub.SdkServerStub.Logged logged : server.requests()) {
			// Matches by path suffix, so the server's base URL prefix does not matter.
			if (logged.path.endsWith(path)) n++;
		}
		return n;
	}
}
