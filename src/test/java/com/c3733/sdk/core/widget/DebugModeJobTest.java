package com.c3733.sdk.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.util.DialogHelper;
import com.c3733.sdk.core.util.LogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 11: debug mode from the login dialog's logo, and the log window. RapidClickListener is
 * instrumented so that its clock is the looper's, for the 5 s window.
 */
@Config(instrumentedPackages = "com.c3733.sdk.core.account.ui.RapidClickListener")
public class DebugModeJobTest extends SdkTestCase {

	@Before
	@After
	public void debugOff() {
		DialogHelper.getInstance().dismiss();
		LogUtil.isDebug = false;
	}

	@Test
	public void tenLogoTapsAndThePasswordOpenTheLogWindow() {
		initSdk();
		GameSDK.defaultSDK().login(activity, loginListener);
		settle();
		Dialog login = ShadowDialog.getLatestDialog();
		View page = login.getWindow().getDecorView();
		View logo = ((ViewGroup) findText(page, "用户登录").getParent()).getChildAt(0);

		tap(logo, 9);
		advance(5001);
		tap(logo, 1);
		assertSame(login, ShadowDialog.getLatestDialog());
		tap(logo, 8);
		assertSame(login, ShadowDialog.getLatestDialog());
		tap(logo, 1);
		Dialog password = ShadowDialog.getLatestDialog();
		assertNotEquals(login, password);
		// one dialog per ten taps
		tap(logo, 9);
		assertSame(password, ShadowDialog.getLatestDialog());

		// a wrong password leaves debug off: no log window, and the taps still open the dialog
		enter(password, "1234");
		findAll(page, EditText.class).get(0).setText("player1");
		findAll(page, EditText.class).get(1).setText("wrong");
		click(page, "进入游戏");
		assertNull(logWindow());
		advance(5001);
		tap(logo, 10);
		assertNotEquals(password, ShadowDialog.getLatestDialog());
		password = ShadowDialog.getLatestDialog();
		enter(password, "3263");
		assertEquals("已开启调试模式", ShadowToast.getTextOfLatestToast());

		// the next log lines (this login's requests) show in the window
		findAll(page, EditText.class).get(1).setText("123456");
		click(page, "进入游戏");
		View window = logWindow();
		assertNotNull(window);
		ListView list = findAll(window, ListView.class).get(0);
		String url = server.baseUrl() + "/sdk/login.php";
		int row = -1;
		for (int i = 0; i < list.getCount(); i++) {
			TextView shown = (TextView) list.getAdapter().getView(i, null, list);
			if (shown.getText().toString().endsWith(" url: " + url)) row = i;
		}
		assertTrue(row >= 0);

		// long-press copies the row's text
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText());

		click(window, "清除");
		assertEquals(0, list.getAdapter().getCount());
		click(window, "退出");
		assertNull(logWindow());
		// it stays closed at the next log lines, until debug mode is turned on again
		GameSDK.defaultSDK().logout();
		settle();
		assertNull(logWindow());
		tap(logo, 10);
		enter(ShadowDialog.getLatestDialog(), "3263");
		GameSDK.defaultSDK().logout();
		settle();
		assertNotNull(logWindow());
		// the window closes with the game's activity
		new Instrumentation().callActivityOnDestroy(activity);
		settle();
		assertNull(logWindow());
	}

	private static void tap(View view, int times) {
		for (int i = 0; i < times; i++) view.performClick();
		settle();
	}

	private static void enter(Dialog dialog, String text) {
		View view = dialog.getWindow().getDecorView();
		findAll(view, EditText.class).get(0).setText(text);
		click(view, "Confirm");
		assertFalse(dialog.isShowing());
	}

	private static View logWindow() {
		for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (view instanceof LogFloatView) return view;
		}
		return null;
	}
}
