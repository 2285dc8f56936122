package com.c3733.sdk.example;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.c3733.sdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Runs the example game under Robolectric against the server stand-in that SdkTestCase starts and
 * points the SDK at (README: mvn -B test -Dtest=ExampleGameRun -Drobolectric.logging=stdout).
 * It presses the game's buttons and logs in as player1 through the SDK's dialog.
 */
public class ExampleGameRun extends SdkTestCase {

	@Test
	public void run() {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		View screen = game.getWindow().getDecorView();
		settle();
		click(screen, "登录");
		View dialog = latestDialogView();
		List<EditText> inputs = findAll(dialog, EditText.class);
		inputs.get(0).setText("player1");
		inputs.get(1).setText("123456");
		click(dialog, "进入游戏");
		advance(1000);
		click(screen, "支付");
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		click(screen, "注销");
		click(screen, "退出");
		click(latestDialogView(), "确认退出");
	}
}
