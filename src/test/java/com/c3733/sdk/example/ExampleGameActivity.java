package com.c3733.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.listener.LoginCallback;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;

/**
 * Example game: the host's part. It starts the SDK, and its buttons call login, pay, logout and
 * exit; the listeners log what comes back.
 */
public class ExampleGameActivity extends Activity {

	private static final String TAG = "ExampleGame";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addButton(layout, "登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		addButton(layout, "支付", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		addButton(layout, "注销", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameSDK.defaultSDK().logout();
				Log.i(TAG, "logout");
			}
		});
		addButton(layout, "退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		setContentView(layout);
		GameSDK.defaultSDK().init(this);
	}

	private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
	}

	private void login() {
		GameSDK.defaultSDK().login(this, new OnLoginListener() {
			@Override
			public void loginSuccess(LoginCallback callback) {
				Log.i(TAG, "loginSuccess mem_id=" + callback.mem_id + " user_token=" + callback.user_token);
			}

			@Override
			public void loginCancel() {
				Log.i(TAG, "loginCancel");
			}
		});
	}

	private void pay() {
		PayParams params = new PayParams();
		params.amount = 6;
		params.order_id = "game-" + System.currentTimeMillis();
		params.serverid = "1";
		params.roleid = "100";
		params.productname = "60元宝";
		params.productdesc = "60元宝";
		GameSDK.defaultSDK().pay(this, params, new OnPaymentListener() {
			@Override
			public void paySuccess(PaymentInfo info) {
				Log.i(TAG, "paySuccess amount=" + info.amount + " msg=" + info.msg);
			}

			@Override
			public void payCancel() {
				Log.i(TAG, "payCancel");
			}

			@Override
			public void payError(String msg) {
				Log.i(TAG, "payError " + msg);
			}
		});
	}

	private void exit() {
		GameSDK.defaultSDK().exit(this, new OnExitListener() {
			@Override
			public void onBackGame() {
				Log.i(TAG, "onBackGame");
			}

			@Override
			public void onExit() {
				Log.i(TAG, "onExit");
			}
		});
	}

	@Override
	public void onBackPressed() {
		exit();
	}
}
