/*
 * Drives the SDK's login dialog as a player would and checks the results: the server's recorded
 * requests, the logins list, AccountStore and which dialogs are showing. Each test opens the
 * dialog with openLogin, types into its EditText fields in on-screen order and clicks buttons by
 * their labels. openLogin sets the dialog and root fields that type, back, assertRefused and the
 * clicks all read, so it must run before them. A later openLogin points them at the newest dialog.
 * settle runs posted work and advance moves the clock, which is how the auto-login delay and the
 * code button's countdown are checked.
 */
package com.c3733.sdk.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.account.ui.BaseTipView;
import com.c3733.sdk.core.floatview.FloatIconView;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.net.UrlHelper;
import com.c3733.sdk.core.util.AccountStore;
import com.c3733.sdk.core.widget.AgreementCheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The login dialog's jobs 3 to 7 and 9: password login, saved accounts, auto-login, the three registrations, security tip. */
@Config(shadows = SdkTestCase.PostingWebView.class)
public class LoginJobsTest extends SdkTestCase {

	/**
	 * Set by openLogin. A later openLogin replaces it with the newest dialog, so after a reopen
	 * every helper acts on that one.
	 */
	private Dialog dialog;
	private View root;

	/** Starts the game (init) and opens the login dialog. */
	private void openLogin() {
		initSdk();
		GameSDK.defaultSDK().login(activity, loginListener);
		settle();
		// getLatestDialog takes the most recently shown dialog, so it has to come after settle,
		// once the login dialog is up.
		dialog = ShadowDialog.getLatestDialog();
		root = dialog.getWindow().getDecorView();
	}

	/**
	 * Fills fields in the order findAll returns them: values[0] goes into the first field,
	 * values[1] into the second. Fields past values.length keep their text, and more values than
	 * fields throws IndexOutOfBoundsException.
	 */
	private void type(String... values) {
		List<EditText> inputs = findAll(root, EditText.class);
		for (int i = 0; i < values.length; i++) inputs.get(i).setText(values[i]);
	}

	private void back() {
		// Only an ACTION_DOWN event is sent; settle then runs whatever the dialog posted in
		// response.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** The toast was shown and the page shook. */
	private void assertRefused(String toast) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// The first BaseTipView in the dialog is taken as the page that shakes. Exactly one
		// animation is expected per refusal, and clearing it lets the next assertRefused count
		// from zero.
		ShadowView page = shadowOf(findAll(root, BaseTipView.class).get(0));
		assertEquals(1, page.getAnimations().size());
		page.clearAnimations();
	}

	private static PostingWebView web(View dialogView) {
		// Works only with the PostingWebView shadow named in the class's @Config; its postedUrl is
		// what the tests compare with the expected URLs.
		return (PostingWebView) shadowOf(findAll(dialogView, WebView.class).get(0));
	}

	@Test
	public void passwordLoginRefusesBadInputThenLogsIn() {
		openLogin();
		// This click unchecks the agreement box, so the first attempt is refused for the
		// agreement; the second click checks it again.
		findAll(root, AgreementCheckBox.class).get(0).performClick();
		type("player1", "123456");
		click(root, "进入游戏");
		assertRefused("请先阅读并同意用户协议");
		findAll(root, AgreementCheckBox.class).get(0).performClick();
		type("", "123456");
		click(root, "进入游戏");
		assertRefused("用户名不能为空");
		type("player1", "");
		click(root, "进入游戏");
		assertRefused("密码不能为空");
		// The agreement, empty-name and empty-password refusals are all decided in the dialog:
		// none of them sent a request to /login.php.
		assertNull(server.lastRequest("/login.php"));
		type("player1", "654321");
		click(root, "进入游戏");
		// A wrong password does reach the server, and its refusal still shows a toast and shakes
		// the page, with no login reported.
		assertRefused("用户名或密码错误");
		assertTrue(logins.isEmpty());

		// Gives player1 a phone number so the successful reply carries one, which is what opens
		// the identity page checked below.
		server.setPhone("player1", "13800138000");
		type("player1", "123456");
		click(root, "进入游戏");
		assertEquals(1, logins.size());
		assertEquals("1001", logins.get(0).mem_id);
		assertEquals(CoreApi.getUserInfo().userToken, logins.get(0).user_token);
		// The token handed to the game is the user's token, not the SDK session id.
		assertNotEquals(CoreApi.getSDKParam().sessionId, logins.get(0).user_token);
		assertEquals("player1", AccountStore.getCurrentAccount().userName);
		boolean icon = false;
		// The float icon is added through the window manager, outside the dialog, so the shadow's
		// list of added views is searched for a visible FloatIconView.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			icon |= view instanceof FloatIconView && view.getVisibility() == View.VISIBLE;
		}
		assertTrue(icon);
		// the reply carries a phone: the identity page opens over the dialog
		View identity = latestDialogView();
		assertNotNull(findText(identity, "身份认证"));
		assertEquals(UrlHelper.getIdentityVerifyUrl("13800138000"), web(identity).postedUrl);
		// job 9: the first unbound login shows the security tip; "以后再说" closes the dialog
		click(root, "以后再说");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dropDownFillsTheFieldsAndDeletesAfterAsking() {
		// player2 exists on the server. After player1 and then player2 log in, AccountStore holds
		// two accounts, which the drop-down lists.
		server.addUser("player2", "654321", true);
		initAndLogin("player1", "123456");
		openLogin();
		click(root, "切换账号");
		type("player2", "654321");
		click(root, "进入游戏");
		assertEquals(2, logins.size());
		assertFalse(dialog.isShowing());
		openLogin();
		click(root, "切换账号");
		type("", "");
		EditText name = findAll(root, EditText.class).get(0);
		// The drop-down arrow is taken as the second child of the name field's parent, so this
		// depends on that layout order.
		ImageView arrow = (ImageView) ((ViewGroup) name.getParent()).getChildAt(1);
		arrow.performClick();
		settle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		// Row 1 is player1. The latest login, player2, sits at row 0, as the later deletion of row
		// 0 leaving only player1 confirms.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("player1", name.getText().toString());
		assertEquals("123456", findAll(root, EditText.class).get(1).getText().toString());
		assertFalse(popup.isShowing());

		arrow.performClick();
		settle();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		list = (ListView) popup.getContentView();
		View row = list.getAdapter().getView(0, null, list);
		findAll(row, ImageView.class).get(0).performClick();
		settle();
		View confirm = latestDialogView();
		assertNotNull(findText(confirm, "确认要删除账号？"));
		// Still two accounts while the confirm dialog is up: the deletion waits for "确定".
		assertEquals(2, AccountStore.getAccounts().size());
		click(confirm, "确定");
		assertEquals("player1", AccountStore.getAccounts().get(0).userName);
		findAll(list.getAdapter().getView(0, null, list), ImageView.class).get(0).performClick();
		settle();
		click(latestDialogView(), "确定");
		assertTrue(AccountStore.getAccounts().isEmpty());
		// With no accounts left, the adapter's only view is a TextView holding the empty-list
		// text.
		assertEquals("没有记录~", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		// the deleted player2 was the last login: the next login does not log it in by itself
		dialog.dismiss();
		openLogin();
		// Three seconds is past the auto-login delay, yet logins stays at 2 and the login page
		// shows, because the last saved login was deleted.
		advance(3000);
		assertEquals(2, logins.size());
		assertNotNull(findText(root, "用户登录"));
	}

	@Test
	public void autoLoginAfterTwoSecondsUnlessCancelled() {
		initAndLogin("player1", "123456");
		// Kept so the test can later check by identity that no new /login.php request was made.
		Object sent = server.lastRequest("/login.php");
		openLogin();
		assertNotNull(findText(root, "player1,欢迎回来"));
		click(root, "切换账号");
		assertNotNull(findText(root, "用户登录"));
		openLogin();
		// Back on the welcome page drops to the login page and stops the pending auto-login,
		// without counting as a login cancel.
		back();
		assertNotNull(findText(root, "用户登录"));
		advance(3000);
		assertEquals(0, loginCancels);
		assertEquals(1, logins.size());
		// assertSame proves the last /login.php request is still the one from initAndLogin.
		assertSame(sent, server.lastRequest("/login.php"));

		// the saved account logs in after 2 s (the loading page's spin has moved the clock by up to
		// 1 s when it shows); the tip comes back on the third unbound login after the first
		for (int n = 2; n <= 4; n++) {
			openLogin();
			// For n = 2: after 900 ms logins is still 1, and after 2000 ms in total it is 2; the
			// saved password goes out with the request.
			advance(900);
			assertEquals(n - 1, logins.size());
			advance(1100);
			assertEquals(n, logins.size());
			assertEquals("123456", server.lastRequest("/login.php").params.get("password"));
			// Trace: n = 2 and n = 3 close the dialog, while n = 4 leaves it showing because the
			// tip is up.
			assertEquals(n == 4, dialog.isShowing());
		}
		// job 9: back closes the tip
		assertNotNull(findText(root, "账号安全提示"));
		back();
		assertFalse(dialog.isShowing());
		assertEquals(0, loginCancels);
	}

	@Test
	public void securityTipBindOpensTheBindPage() {
		initAndLogin("player1", "123456");
		Dialog login = null;
		// Keeps the last showing dialog that has "现在关联". If none has it, login stays null and the
		// click below throws NullPointerException.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && findText(d.getWindow().getDecorView(), "现在关联") != null) login = d;
		}
		click(login.getWindow().getDecorView(), "现在关联");
		assertFalse(login.isShowing());
		View bind = latestDialogView();
		assertNotNull(findText(bind, "绑定手机"));
		assertEquals(JsonResponse.getBindMobileUrl(), web(bind).postedUrl);
	}

	@Test
	public void phoneRegistrationSendsACodeAndLogsInBound() {
		openLogin();
		click(root, "快速注册");
		// A ten-digit number and one containing a letter are both refused in the dialog, as the
		// null check on /registerMobile.php confirms.
		for (String phone : new String[] {"1380013800", "1380013800a"}) {
			type(phone);
			click(root, "获取验证码");
			assertRefused("请输入手机号码");
		}
		assertNull(server.lastRequest("/registerMobile.php"));
		// a refused request gives the button back at once
		server.addUser("13800138000", "abc123", false);
		type("13800138000");
		click(root, "获取验证码");
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertTrue(findText(root, "获取验证码").isClickable());
		// a sent code: 60 s before the button comes back
		type("13800138001");
		click(root, "获取验证码");
		// During the countdown the button's text is the count, so "获取验证码" is absent: it is still
		// missing at 59 s and back, clickable, at 60 s.
		assertFalse(findText(root, "再次获取(60)").isClickable());
		advance(59000);
		assertNull(findText(root, "获取验证码"));
		advance(1000);
		assertTrue(findText(root, "获取验证码").isClickable());

		// typed values come back after leaving the page
		String code = server.issuedCode("13800138001");
		type("13800138001", "abc123", code);
		click(root, "用户注册");
		click(root, "返回登录");
		click(root, "快速注册");
		List<EditText> inputs = findAll(root, EditText.class);
		assertEquals("13800138001", inputs.get(0).getText().toString());
		assertEquals("abc123", inputs.get(1).getText().toString());
		assertEquals(code, inputs.get(2).getText().toString());
		click(root, "完成注册");
		assertTrue(server.hasUser("13800138001"));
		assertEquals(1, logins.size());
		// bound: no security tip, the dialog closes
		assertFalse(dialog.isShowing());
	}

	@Test
	public void userRegistrationLogsIn() {
		openLogin();
		click(root, "快速注册");
		click(root, "用户注册");
		// An empty name is refused in the dialog before any request is sent.
		type("", "abc123");
		click(root, "完成注册");
		assertRefused("请输入用户名");
		type("newuser", "abc123");
		click(root, "完成注册");
		assertTrue(server.hasUser("newuser"));
		assertEquals(1, logins.size());
		assertEquals("newuser", AccountStore.getCurrentAccount().userName);
		assertNotNull(findText(root, "账号安全提示"));
	}

	@Test
	public void oneKeyRegistrationTakesTheServersNameAndLogsIn() {
		openLogin();
		click(root, "快速注册");
		click(root, "一键注册");
		String name = findAll(root, EditText.class).get(0).getText().toString();
		// The name is passed as the failure message so a mismatch shows the value; the server's
		// names are "u" followed by six digits.
		assertTrue(name, name.matches("u\\d{6}"));
		type(name, "abc123");
		click(root, "完成注册");
		assertTrue(server.hasUser(name));
		assertEquals(1, logins.size());
		assertEquals(name, AccountStore.getCurrentAccount().userName);
	}
}
