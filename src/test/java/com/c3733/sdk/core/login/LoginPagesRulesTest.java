/*
 * Checks the rules the login dialog's pages rest on, driving it as LoginJobsTest does.
 * openUserRegistration opens login, then phone registration, then user registration, and sets the
 * dialog and root fields that back and the clicks read. back sends a Back key and settles,
 * removing one page at a time. Once only the first page is left, Back closes the dialog and counts
 * a login cancel.
 */
package com.c3733.sdk.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules the login dialog's pages rest on: the page stack's back and refresh, the password rule. */
public class LoginPagesRulesTest extends SdkTestCase {

	private Dialog dialog;
	private View root;

	private void openUserRegistration() {
		initSdk();
		GameSDK.defaultSDK().login(activity, loginListener);
		settle();
		dialog = ShadowDialog.getLatestDialog();
		root = dialog.getWindow().getDecorView();
		click(root, "快速注册");
		click(root, "用户注册");
		// The user registration page is now on top: the phone registration label is no longer
		// found.
		assertNull(findText(root, "手机注册"));
		assertNotNull(findText(root, "用户注册"));
	}

	@Test
	public void backWalksThePagesAndReturnToLoginShowsTheFirst() {
		openUserRegistration();
		back();
		assertNotNull(findText(root, "手机注册"));
		back();
		assertNotNull(findText(root, "用户登录"));

		click(root, "快速注册");
		click(root, "用户注册");
		click(root, "返回登录");
		assertNotNull(findText(root, "用户登录"));
		// the pages above the first are gone: back now leaves the dialog
		assertEquals(0, loginCancels);
		back();
		assertEquals(1, loginCancels);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void registrationTakesSixToSixteenLettersOrDigits() {
		openUserRegistration();
		List<EditText> inputs = findAll(root, EditText.class);
		// a used name: a password that passes the rule reaches the server, which refuses the name
		inputs.get(0).setText("player1");
		String rule = "密码由6至16位英文或数字组成", sent = "用户名已被使用";
		// Each pair is a password and its expected toast. 5 characters, 17 characters and an
		// underscore break the rule. 6 and 16 letters or digits pass it, reach the server and are
		// refused for the used name.
		String[][] cases = {{"abc12", rule}, {"abc123", sent}, {"ABCdefgh12345678", sent},
				{"ABCdefgh123456789", rule}, {"abc_123", rule}};
		for (String[] c : cases) {
			inputs.get(1).setText(c[0]);
			click(root, "完成注册");
			// c[0] is the assertion message, so a failure names the password that broke.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
	}

	private void back() {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}
}
