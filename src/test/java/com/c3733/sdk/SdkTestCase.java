/*
 * Base class for the SDK's Robolectric tests. @Before starts a fresh stub server, points the SDK's
 * URL statics at it and gives the activity its meta-data; @After settles and stops the server.
 * Subclasses drive the SDK through helpers that call settle() after each step, and settle() idles
 * the main looper until no HttpTask thread has been alive for three passes in a row. The view
 * lookups walk a decor view tree depth-first, parent before children.
 */
package com.c3733.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.net.HttpTask;
import com.c3733.sdk.core.net.InitUrls;
import com.c3733.sdk.core.net.NotifyUrls;
import com.c3733.sdk.core.net.ServerConfig;
import com.c3733.sdk.listener.LoginCallback;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.stub.SdkServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a fresh server stand-in for each test, points the SDK at it and gives the game's part:
 * an activity with the SDK's manifest meta-data, and ways to wait for the SDK's threads and to find
 * and press the views it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

	protected SdkServerStub server;
	protected Activity activity;
	/**
	 * Every successful login callback in arrival order, so tests can read the member id and token.
	 */
	protected final List<LoginCallback> logins = new ArrayList<LoginCallback>();
	/**
	 * Counts loginCancel calls on the shared listener.
	 */
	protected int loginCancels;

	protected final OnLoginListener loginListener = new OnLoginListener() {
		@Override
		public void loginSuccess(LoginCallback callback) {
			logins.add(callback);
		}

		@Override
		public void loginCancel() {
			loginCancels++;
		}
	};

	@Before
	public void startServer() throws Exception {
		server = new SdkServerStub().start();
		// Set before any SDK call, so every request goes to this test's server.
		ServerConfig.baseUrl = server.baseUrl();
		// These are built once, when their class is first loaded; each test has a server of its own.
		InitUrls.gameInfoUrl = server.baseUrl() + "/sdk/gameinfo.php?app_code=";
		NotifyUrls.alipayNotifyUrl = server.baseUrl() + "/sdk/alipay/notify_url.php";
		NotifyUrls.nowpayNotifyUrl = server.baseUrl() + "/sdk/nowpay/notify.php";
		// setup() takes the activity through create, start and resume, so it can host dialogs at
		// once.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle meta = new Bundle();
		meta.putString("SDK_APP_ID", "60");
		meta.putString("SDK_CLIENT_ID", "61");
		meta.putString("SDK_CLIENT_KEY", "test-key");
		meta.putString("SDK_AGENT_ID", "62");
		// Written into the package's applicationInfo, so meta-data lookups on this package return
		// these four keys for the rest of the test.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = meta;
	}

	@After
	public void stopServer() {
		// Settling first means no request thread is still talking to the server when it shuts
		// down.
		settle();
		server.stop();
	}

	/** GameSDK.init as a game calls it, then waits until init has gone through. */
	protected void initSdk() {
		GameSDK.defaultSDK().init(activity);
		settle();
	}

	/** init, then a password login through the login dialog; returns with the dialog's pages shown. */
	protected void initAndLogin(String userName, String password) {
		initSdk();
		// login is called only after init has settled, so the form opens directly instead of
		// queueing behind init.
		GameSDK.defaultSDK().login(activity, loginListener);
		settle();
		View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<EditText> inputs = findAll(page, EditText.class);
		// findAll returns views in layout order, so index 0 is taken as the user name field and
		// index 1 as the password field.
		inputs.get(0).setText(userName);
		inputs.get(1).setText(password);
		// click settles, so the login request has returned before the check below.
		click(page, "进入游戏");
		// A failed login stops the test here rather than at a later, unrelated assertion.
		if (CoreApi.getUserInfo() == null) throw new AssertionError("login failed");
	}

	/** Runs the main looper until no request thread is alive and nothing more is posted. */
	protected static void settle() {
		// The 20 s limit makes a request that never ends fail the test instead of hanging it.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		// Finishing one request may post work that starts another, so a single quiet pass is not
		// enough. For example, a thread is seen (0), then three idles find none (1, 2, 3) and the
		// loop ends.
		while (quiet < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = requestRunning() ? 0 : quiet + 1;
			if (System.currentTimeMillis() > end) throw new AssertionError("the SDK's requests did not end");
			try {
				// The short sleep gives background request threads time to run between idles.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Moves the main looper's clock on, running what falls due, then settles. */
	protected static void advance(long millis) {
		// idleFor moves the looper clock forward and runs messages due within that span; settle
		// then waits out any requests they started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	private static boolean requestRunning() {
		// Only HttpTask threads are waited on; work on other threads is not tracked.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof HttpTask && t.isAlive()) return true;
		}
		return false;
	}

	/** The decor view of the dialog shown last. */
	protected static View latestDialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null when no dialog has been shown yet in this test.
		return dialog == null ? null : dialog.getWindow().getDecorView();
	}

	protected static <T extends View> List<T> findAll(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// The parent is added before its children, so results follow layout order.
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), type, found);
			}
		}
	}

	/** The shown TextView (or Button) whose text is exactly the given text, or null. */
	protected static TextView findText(View root, String text) {
		for (TextView view : findAll(root, TextView.class)) {
			// Only shown views count, so hidden tabs or pages with the same text are skipped.
			// contentEquals compares the characters of any CharSequence the view holds.
			if (view.isShown() && text.contentEquals(view.getText())) return view;
		}
		return null;
	}

	/** Clicks the view showing the given text, then settles. */
	protected static void click(View root, String text) {
		TextView view = findText(root, text);
		if (view == null) throw new AssertionError("no view shows \"" + text + "\"");
		// performClick calls the click listener directly, with no touch events.
		view.performClick();
		settle();
	}

	/** A web view shadow that keeps what was posted (the stock one drops it): {@code @Config(shadows = ...)}. */
	@org.robolectric.annotation.Implements(android.webkit.WebView.class)
	public static class PostingWebView extends org.robolectric.shadows.ShadowWebView {
		public String postedUrl;
		public byte[] postedData;

		@org.robolectric.annotation.Implementation
		protected void postUrl(String url, byte[] data) {
			// Only the latest call is kept; each post overwrites the one before.
			postedUrl = url;
			postedData = data;
		}
	}
}
