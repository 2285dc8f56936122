package com.c3733.sdk.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.net.ServerConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8: the forgot-password and user-agreement pages, and the page's bridge ttw_w. CoreApi is
 * instrumented so that its 500 ms login guard runs on the looper's clock: the game opens the login
 * dialog a second time while a player is logged in (that clock starts near 0: 1 s passes first).
 */
@Config(shadows = SdkTestCase.PostingWebView.class, instrumentedPackages = "com.c3733.sdk.core.CoreApi")
public class WebViewDialogJobTest extends SdkTestCase {

	@Test
	public void forgotPasswordAndAgreementPagesAndTheBridge() {
		advance(1000);
		initAndLogin("player1", "123456");
		advance(1000);
		GameSDK.defaultSDK().login(activity, loginListener);
		settle();
		View login = latestDialogView();
		click(login, "切换账号");

		click(login, "用户协议");
		WebView agreement = findAll(latestDialogView(), WebView.class).get(0);
		assertEquals(JsonResponse.getAgreementUrl(), shadowOf(agreement).getLastLoadedUrl());

		click(login, "忘记密码?");
		Dialog dialog = ShadowDialog.getLatestDialog();
		View page = dialog.getWindow().getDecorView();
		assertNotNull(findText(page, "忘记密码"));
		PostingWebView web = (PostingWebView) shadowOf(findAll(page, WebView.class).get(0));
		assertEquals(JsonResponse.getForgetPwdUrl(), web.postedUrl);
		String form = new String(web.postedData);
		assertTrue(form, form.contains("&mem_id=1001&user_token="));

		// the bridge: a new session, then the page again
		WebViewDialog bridge = (WebViewDialog) web.getJavascriptInterface("ttw_w");
		web.postedUrl = null;
		bridge.updateSession();
		settle();
		assertNull(server.lastRequest("/init.php").session);
		assertEquals(JsonResponse.getForgetPwdUrl(), web.postedUrl);
		// other sites open outside the dialog
		web.getWebViewClient().shouldOverrideUrlLoading(findAll(page, WebView.class).get(0), "https://other.example/");
		assertEquals("https://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());

		bridge.goToGift("GIFT8888");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("GIFT8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功，请尽快使用", ShadowToast.getTextOfLatestToast());

		bridge.logout();
		settle();
		assertNull(CoreApi.getUserInfo());
		assertEquals("1001", server.lastRequest("/logout.php").params.get("mem_id"));

		// no new session: a toast, and the page closes
		ServerConfig.baseUrl = server.baseUrl() + "/x";
		bridge.updateSession();
		settle();
		assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}
}
