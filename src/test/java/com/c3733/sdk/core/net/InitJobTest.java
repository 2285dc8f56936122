/*
 * Checks the init request: the session it obtains, the settings applied from its reply, a login
 * called before init finishes, and a notice shown once per code. Each test sets the server's reply
 * fields, calls init (with login where needed), settles, and then reads SdkParam, FlagConfig and
 * the server's request log. dialogsShowing filters on isShowing, so closed dialogs from earlier
 * steps don't count.
 */
package com.c3733.sdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.FlagConfig;
import com.c3733.sdk.core.account.SdkParam;
import com.c3733.sdk.stub.SdkServerStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 1: init against the server stand-in. */
public class InitJobTest extends SdkTestCase {

	/** How many showing dialogs show the text. */
	private static int dialogsShowing(String text) {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) count++;
		}
		return count;
	}

	@Test
	public void initKeepsSessionAppliesReplyAndReplaysQueuedLogin() {
		server.platformCoinRate = 12;
		server.gameCoinRate = 150;
		server.hideGiftTab = true;
		server.flagEnabled = true;
		server.appCode = "2002";
		server.gameName = "测试游戏";
		// Set to false first, so that true afterwards can only come from the init reply.
		FlagConfig.getInstance().enabled = false;
		GameSDK.defaultSDK().init(activity);
		GameSDK.defaultSDK().login(activity, loginListener);
		// Before settle, the login waits on init, and only the loading dialog shows.
		assertEquals(1, dialogsShowing("请稍后..."));
		settle();

		SdkParam param = CoreApi.getSDKParam();
		List<SdkServerStub.Logged> requests = server.requests();
		assertEquals("/sdk/init.php", requests.get(0).path);
		assertNotNull(param.sessionId);
		// Every request after the first must carry the session id the SDK ended with; the second
		// request is init.php again.
		for (SdkServerStub.Logged request : requests.subList(1, requests.size())) {
			assertEquals(request.path, param.sessionId, request.session);
		}
		assertEquals("/sdk/init.php", requests.get(1).path);
		assertEquals(12, param.platformCoinRate);
		assertEquals(150, param.gameCoinRate);
		assertTrue(param.hideGiftTab);
		assertEquals("2002", param.appCode);
		assertTrue(FlagConfig.getInstance().enabled);
		assertEquals("测试游戏", param.appName);
		// onInitComplete: the queued login is replayed in place of the loading dialog.
		assertEquals(0, dialogsShowing("请稍后..."));
		assertEquals(1, dialogsShowing("进入游戏"));
	}

	@Test
	public void unreachableServerEndsInitWithFailure() throws Exception {
		// The server is started and then stopped, so its base URL has nothing answering and init
		// fails.
		SdkServerStub gone = new SdkServerStub().start();
		ServerConfig.baseUrl = gone.baseUrl();
		gone.stop();
		GameSDK.defaultSDK().init(activity);
		GameSDK.defaultSDK().login(activity, loginListener);
		settle();
		// initFailure: the queued login is dropped with its loading dialog; a new login opens the page.
		assertEquals(0, dialogsShowing("请稍后..."));
		assertEquals(0, dialogsShowing("进入游戏"));
		GameSDK.defaultSDK().login(activity, loginListener);
		settle();
		assertEquals(1, dialogsShowing("进入游戏"));
	}

	@Test
	public void noticeShowsOncePerCode() {
		server.noticeCode = "n1";
		server.noticeTitle = "维护公告";
		server.noticeText = "今晚维护";
		initSdk();
		assertEquals(1, dialogsShowing("维护公告"));
		click(latestDialogView(), "确定");
		assertEquals(0, dialogsShowing("维护公告"));

		// Init with the same code n1 shows no notice. Once the code changes to n2, the notice
		// shows again.
		initSdk();
		assertEquals(0, dialogsShowing("维护公告"));

		server.noticeCode = "n2";
		server.noticeText = "明日活动";
		initSdk();
		assertEquals(1, dialogsShowing("明日活动"));
	}
}
