/*
 * Taps the float icon after login and checks the panel that opens. Its side tabs load the float,
 * gift and service URLs by POST, its back and close controls behave as expected, and the
 * JavaScript bridge named client works. PostingWebView collects every posted URL in a static list
 * that is cleared before each test, and last() reads the newest entry. The 25 minute advance
 * before each test and tapIcon's 1 s advance move the looper clock, which the instrumented
 * floatview package reads, past the panel's reuse window and the tap guard.
 */
package com.c3733.sdk.core.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.c3733.sdk.SDKActivity;
import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.activity.ProxyActivityImpl;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.view.SlideContainer;
import com.lion.tools.app.NativeLibInstaller;
import com.lion.tools.app.speed;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Job 21: a tap on the float icon. The floatview package is instrumented so its clock is the looper's. */
@Config(instrumentedPackages = "com.c3733.sdk.core.floatview", shadows = FloatTapJobTest.PostingWebView.class)
public class FloatTapJobTest extends SdkTestCase {

	/** Records the pages a web view posts to, which the stock shadow drops. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		static final List<String> posted = new ArrayList<String>();

		@Implementation
		protected void postUrl(String url, byte[] data) {
			// Only the URL is kept; the posted body is dropped.
			posted.add(url);
		}
	}

	/** The looper's clock starts near 0; a real one is long past the first 25-minute window. */
	@Before
	public void clockPastFirstWindow() {
		PostingWebView.posted.clear();
		// 25 minutes in milliseconds: 25 × 60 × 1000 = 1,500,000.
		advance(25 * 60 * 1000);
	}

	@Test
	public void tapOpensWebPanelWithTabsBackCloseAndBridge() throws Exception {
		initAndLogin("player1", "123456");
		View icon = tapIcon();
		Dialog shown = ShadowDialog.getLatestDialog();
		View panel = latestDialogView();
		assertNotNull(findText(panel, "用户中心"));
		// The panel opens on the user centre, which is loaded by POST.
		assertEquals(JsonResponse.getFloatUrl(), last());
		// The icon stays hidden while the panel is up.
		assertEquals(View.GONE, icon.getVisibility());
		tab(panel, "礼包", "礼包中心", JsonResponse.getAdminGameUrl());
		tab(panel, "客服", "客服中心", JsonResponse.getKefuUrl());

		// back: first back in the page after a jump, then out; the icon comes back
		WebView web = findAll(panel, WebView.class).get(0);
		// Simulates a jump to another page on the server's own host, inside the panel.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/float.php/x");
		// The web view now reports history, so the first back goes back in the page.
		shadowOf(web).setCanGoBack(true);
		// Child 1 of the SlideContainer acts as back and child 2 as close, as used below.
		View back = findAll(panel, SlideContainer.class).get(0).getChildAt(1);
		back.performClick();
		advance(1000);
		// First back: goBack is called once and the panel stays open.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(shown.isShowing());
		// The second back closes the panel and brings the icon back.
		back.performClick();
		advance(1000);
		assertFalse(shown.isShowing());
		assertEquals(View.VISIBLE, icon.getVisibility());

		// within 25 minutes a tap shows the page left open; later it reloads the user centre
		int posts = PostingWebView.posted.size();
		tapIcon();
		// The panel reopens on the service tab, the page last shown.
		assertNotNull(findText(panel, "客服中心"));
		assertEquals(posts, PostingWebView.posted.size());
		// Close, then wait 25 minutes; the next tap loads the user centre again.
		findAll(panel, SlideContainer.class).get(0).getChildAt(2).performClick();
		advance(25 * 60 * 1000);
		assertFalse(shown.isShowing());
		tapIcon();
		assertNotNull(findText(panel, "用户中心"));
		assertEquals(JsonResponse.getFloatUrl(), last());

		// the page's bridge
		JavaScriptInterface client = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("client");
		// init returns JSON text whose verify field is 1.
		assertEquals(1, new org.json.JSONObject(client.init()).getInt("verify"));
		assertEquals(1, client.sdkVersionCode());
		assertEquals("1.0", client.sdkVersionName());
		// checkInstall looks up a package name: the test's own package is installed, an unknown
		// name is not.
		assertTrue(client.checkInstall(activity.getPackageName()));
		assertFalse(client.checkInstall("no.such.app"));
		client.showToast("已领取");
		settle();
		assertEquals("已领取", ShadowToast.getTextOfLatestToast());
		// Called from another thread, as page bridge calls are; the dialog appears only after
		// settle runs the main looper.
		Thread loading = new Thread(() -> client.showLoadingDialog("领取中"));
		loading.start();
		loading.join();
		settle();
		assertNotNull(findText(latestDialogView(), "领取中"));
		client.dismissLoadingDialog();
		settle();
		// other sites open outside the panel, and an intent link only as a browsable one with no component
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/x");
		// A link to another host opens an outside activity with that URL as data.
		assertEquals("https://other.example/x", shadowOf(activity).getNextStartedActivity().getDataString());
		// A URL with an Intent fragment naming this app's activity still opens with no component
		// and in the browsable category.
		client.openUrl("https://other.example/#Intent;component=" + activity.getPackageName() + "/" + SDKActivity.class.getName() + ";end");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertNull(opened.getComponent());
		assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
		// updateSession must add at least one request and post the user centre once more.
		int sessions = server.requests().size();
		posts = PostingWebView.posted.size();
		client.updateSession();
		settle();
		assertEquals(posts + 1, PostingWebView.posted.size());
		assertEquals(JsonResponse.getFloatUrl(), last());
		assertTrue(server.requests().size() > sessions);
		// close from the page dismisses the panel.
		client.close();
		advance(1000);
		assertFalse(shown.isShowing());

		// logout from the page, called on the bridge's own thread while the panel is open, closes it
		tapIcon();
		assertTrue(shown.isShowing());
		final List<String> told = new ArrayList<String>();
		// Listens for the local broadcast that logout sends.
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told.add(intent.getAction());
			}
		}, new IntentFilter("action.logout"));
		// client::logout runs on a plain thread, as a bridge call would.
		Thread bridge = new Thread(client::logout);
		bridge.start();
		bridge.join();
		// nothing is done on the bridge's thread: the logout waits for the main thread
		assertNotNull(FloatIconJobTest.icon(activity));
		assertNotNull(CoreApi.getUserInfo());
		settle();
		// settle runs the posted logout, which closes the panel.
		assertFalse(shown.isShowing());
		// A close click and a back key on the hidden panel must add nothing: exactly one logout
		// broadcast is heard.
		findAll(panel, SlideContainer.class).get(0).getChildAt(2).performClick();
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		advance(1000);
		assertEquals("[action.logout]", told.toString());
		assertNull(CoreApi.getUserInfo());
		assertNotNull(server.lastRequest("/sdk/logout.php"));
		// The float icon is gone from the window manager.
		assertNull(FloatIconJobTest.icon(activity));
	}

	@Test
	public void giftTabHiddenWhenInitSaysSo() {
		// The stub's init reply hides the gift tab.
		server.hideGiftTab = true;
		initAndLogin("player1", "123456");
		tapIcon();
		assertNotNull(findText(latestDialogView(), "客服"));
		assertNull(findText(latestDialogView(), "礼包"));
	}

	@Test
	public void flagOnTapOpensFloatPanel() {
		// With the stub's flag on, speedLevel preset to 1 and a camera reported, the tap opens a
		// panel with speed controls, an install link, a user centre entry and a camera icon.
		server.flagEnabled = true;
		NativeLibInstaller.getInstance().speedLevel = 1;
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		initAndLogin("player1", "123456");
		tapIcon();
		Dialog menu = ShadowDialog.getLatestDialog();
		View panel = latestDialogView();
		// X1 is shown at speedLevel 1.
		assertNotNull(findText(panel, "X1"));
		click(panel, "-\n减速");
		// Two presses down end at X0.5 with speed.level 0.
		click(panel, "-\n减速");
		assertNotNull(findText(panel, "X0.5"));
		assertEquals(0, speed.level);
		// Eleven presses up from level 0 end at X10 with level 10.
		for (int i = 0; i < 11; i++) click(panel, "+\n加速");
		assertNotNull(findText(panel, "X10"));
		assertEquals(10, speed.level);

		click(panel, "立刻安装ExampleBox APP");
		// The install button starts a VIEW intent for an .apk URL.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getDataString().endsWith(".apk"));

		((View) findText(panel, "用户中心").getParent()).performClick();
		advance(1000);
		// Choosing the user centre closes this panel and posts the float URL.
		assertFalse(menu.isShowing());
		assertEquals(JsonResponse.getFloatUrl(), last());

		tapIcon();
		List<ImageView> images = findAll(panel, ImageView.class);
		// The camera icon is the last ImageView in layout order.
		View cameraIcon = images.get(images.size() - 1);
		assertTrue(cameraIcon.isShown());
		cameraIcon.performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(SDKActivity.class.getName(), camera.getComponent().getClassName());
		// The camera opens SDKActivity with proxy_type naming ProxyActivityImpl, and building that
		// activity must not finish it at once.
		assertEquals(ProxyActivityImpl.class.getName(), camera.getStringExtra("proxy_type"));
		assertFalse(Robolectric.buildActivity(SDKActivity.class, camera).setup().get().isFinishing());
	}

	private static String last() {
		// Throws if nothing has been posted yet.
		return PostingWebView.posted.get(PostingWebView.posted.size() - 1);
	}

	/** Clicks the side-bar tab showing the title; the panel then shows the page. */
	private static void tab(View panel, String tab, String title, String url) {
		((View) findText(panel, tab).getParent()).performClick();
		// The click goes to the text's parent row; settle lets the page load run.
		settle();
		assertNotNull(findText(panel, title));
		assertEquals(url, last());
	}

	/** Waits past the tap guard, then presses and releases the icon where it is. */
	private View tapIcon() {
		// 1 s clears the tap guard on the looper clock.
		advance(1000);
		FloatIconView icon = FloatIconJobTest.icon(activity);
		// Down and up at one point with no move make a tap.
		FloatIconJobTest.touch(icon.getChildAt(0), MotionEvent.ACTION_DOWN, 10, 10);
		FloatIconJobTest.touch(icon.getChildAt(0), MotionEvent.ACTION_UP, 10, 10);
		settle();
		return icon;
	}
}
