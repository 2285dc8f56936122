/*
 * Drives GameSDK.pay through the cashier WebView and the pay pages it opens, checking the server's
 * orders and balances and what the OnPaymentListener hears. page finds the topmost shown
 * PayBaseView by walking the showing dialogs from newest to oldest. title, web, press, bridge and
 * menu all act on that page, so they follow whichever page is on top after each step. bridge
 * returns the object the cashier WebView registers as "client", so tests can call what the page's
 * script would. The record tests feed scroll callbacks to RechargeListView directly to trigger
 * paging.
 */
package com.c3733.sdk.core.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.net.ApiUrls;
import com.c3733.sdk.core.net.PayApi;
import com.c3733.sdk.core.pay.view.PayBaseView;
import com.c3733.sdk.core.pay.view.RechargeListView;
import com.c3733.sdk.core.pay.view.ShengFuCardPayView;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.stub.SdkServerStub;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 12 to 17: GameSDK.pay, the cashier and its bridge, coin and card payment, records, help. */
@Config(shadows = SdkTestCase.PostingWebView.class)
public class PayJobsTest extends SdkTestCase {

	/**
	 * Each listener callback adds one line, so toString() shows the whole sequence, e.g.
	 * "[payCancel]".
	 */
	private final List<String> heard = new ArrayList<String>();

	private final OnPaymentListener payListener = new OnPaymentListener() {
		@Override
		public void paySuccess(PaymentInfo info) {
			heard.add("paySuccess " + info.amount);
		}

		@Override
		public void payCancel() {
			heard.add("payCancel");
		}

		@Override
		public void payError(String msg) {
			heard.add("payError " + msg);
		}
	};

	private static PayParams params(double amount) {
		PayParams params = new PayParams();
		params.amount = amount;
		params.productname = "钻石";
		return params;
	}

	/** Logs in and pays 6 yuan; returns the cashier's order id. */
	private String payAfterLogin() {
		return payAfterLogin(6);
	}

	private String payAfterLogin(double amount) {
		initAndLogin("player1", "123456");
		GameSDK.defaultSDK().pay(activity, params(amount), payListener);
		settle();
		// The order id is cut from the form the cashier posted: the word characters after
		// "order_id=". If nothing matches, replaceAll returns the whole posted string.
		return new String(web().postedData).replaceAll(".*order_id=(\\w+).*", "$1");
	}

	/** The pay page on top, or null when the pay screens are closed. */
	private static PayBaseView page() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Newest dialogs first, so a pay page opened over the cashier is found before the cashier
		// itself.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (!dialogs.get(i).isShowing()) continue;
			for (PayBaseView view : findAll(dialogs.get(i).getWindow().getDecorView(), PayBaseView.class)) {
				// isShown skips pages that are present in a showing dialog but hidden.
				if (view.isShown()) return view;
			}
		}
		return null;
	}

	private static String title() {
		// The page's first TextView is taken as its title; page() is called twice and must return
		// the same view both times.
		return page() == null ? null : findAll(page(), TextView.class).get(0).getText().toString();
	}

	private static PostingWebView web() {
		return (PostingWebView) shadowOf(findAll(page(), WebView.class).get(0));
	}

	/** The page's title-bar arrow (0) or menu button (1). */
	private static void press(int button) {
		// Relies on the title bar's ImageViews coming first in the page: index 0 is the arrow, 1
		// the menu.
		findAll(page(), ImageView.class).get(button).performClick();
		settle();
	}

	private static JavaScriptInterface bridge() {
		return (JavaScriptInterface) web().getJavascriptInterface("client");
	}

	private void menu(int item) {
		press(1);
		// The menu is a PopupWindow holding a ListView; performItemClick with a null view selects
		// the row by its position.
		ListView items = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		items.performItemClick(null, item, item);
		settle();
	}

	@Test
	public void payOpensCashierWithOrderBackGoesBackInPageThenCancels() {
		String orderId = payAfterLogin();
		assertEquals("6.0", server.lastRequest("/sdk/pay.php").params.get("amount"));
		assertEquals(1, server.getOrderStatus(orderId));
		assertEquals("充值中心", title());
		assertEquals(ApiUrls.getFloatPayUrl(), web().postedUrl);
		// Fields are posted in this fixed order, ending with a 32-character lowercase hex sign.
		assertTrue(new String(web().postedData).matches(
				"app_id=60&client_id=61&agent_id=62&mem_id=1001&user_token=\\w+&order_id=SO\\d+&sign=[0-9a-f]{32}"));

		// While the WebView has history, the arrow goes back inside it and nothing is reported.
		// Without history, Back closes the pay screens with payCancel.
		web().setCanGoBack(true);
		press(0);
		assertEquals(1, web().getGoBackInvocations());
		assertTrue(heard.isEmpty());
		web().setCanGoBack(false);
		page().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals("[payCancel]", heard.toString());
		assertNull(page());
	}

	@Test
	public void refusedOrderReportsError() {
		initAndLogin("player1", "123456");
		// A spoiled token makes the order request fail: the error goes to payError and no cashier
		// opens.
		CoreApi.getUserInfo().userToken = "expired";
		GameSDK.defaultSDK().pay(activity, params(6), payListener);
		settle();
		assertEquals("[payError 用户未登录]", heard.toString());
		assertNull(page());
	}

	@Test
	public void cashierMenuOpensHelpAndBridgeRequestsThirdPartyPay() {
		String orderId = payAfterLogin();
		menu(1);
		assertEquals("充值说明", title());
		assertEquals(ApiUrls.getPayDesUrl(), web().getLastLoadedUrl());
		press(0);
		assertEquals("充值中心", title());

		bridge().requestAlipay(orderId, "1");
		settle();
		assertEquals(orderId, server.lastRequest("/sdk/alipay/alipay.php").params.get("pay_token"));
		assertEquals(server.baseUrl() + "/sdk/cashier.html?order_id=" + orderId + "&pay_way=alipay",
				web().getLastLoadedUrl());
		// the server's pages load in the cashier, other sites open outside it
		WebView view = findAll(page(), WebView.class).get(0);
		// The server's own page loads inside the cashier. Another host starts an outside activity
		// with that URL, and the cashier keeps its last URL.
		web().getWebViewClient().shouldOverrideUrlLoading(view, ApiUrls.getPayDesUrl());
		assertEquals(ApiUrls.getPayDesUrl(), web().getLastLoadedUrl());
		web().getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/pay");
		assertEquals("https://other.example/pay", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(ApiUrls.getPayDesUrl(), web().getLastLoadedUrl());
		bridge().requestNowpay(orderId, "12");
		settle();
		assertTrue(web().getLastLoadedUrl().endsWith("order_id=" + orderId + "&pay_way=nowpay_ali"));
		// goToGame(1) reports paySuccess with the order's amount and closes the pay screens.
		bridge().goToGame(1);
		settle();
		assertEquals("[paySuccess 6.0]", heard.toString());
		assertNull(page());
	}

	@Test
	public void coinPayShowsRateAndBalanceAndPaysAtItsOwnRate() {
		// At rate 30, 4.1 yuan is 4.1 × 30 = 123 game coins, while platform coins stay at 10 a
		// yuan, i.e. 41.
		server.gameCoinRate = 30;
		String orderId = payAfterLogin(4.1);
		bridge().requestPtbPay(orderId);
		settle();
		assertEquals("平台币支付", title());
		assertNotNull(findText(page(), "player1"));
		assertNotNull(findText(page(), "4.1元(41平台币)"));
		assertNotNull(findText(page(), "1人民币=10平台币"));
		assertNotNull(server.lastRequest("/sdk/ptbpay/getptb.php"));
		// No platform-coin balance was set for player1: the request reaches the server, is refused
		// with a toast, and the page stays with nothing reported.
		click(page(), "立即付款");
		assertEquals("41", server.lastRequest("/sdk/ptbpay/ptbpay.php").params.get("coin_amount"));
		assertEquals("平台币余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals("平台币支付", title());
		assertTrue(heard.isEmpty());
		press(0);

		bridge().requestGamePay(orderId);
		settle();
		assertEquals("游戏币支付", title());
		assertNotNull(findText(page(), "4.1元(123游戏币)"));
		assertNotNull(findText(page(), "1人民币=30游戏币"));
		server.setBalance("player1", "game", 700);
		click(page(), "刷新");
		assertNotNull(findText(page(), "700"));
		click(page(), "立即付款");
		assertEquals("123", server.lastRequest("/sdk/gamepay/gamepay.php").params.get("coin_amount"));
		// 700 − 123 = 577 game coins remain.
		assertEquals(577, server.getBalance("player1", "game"));
		// the cashier's own order is the one paid
		assertEquals(SdkServerStub.PAID, server.getOrderStatus(orderId));
		assertEquals("[paySuccess 4.1]", heard.toString());
		assertNull(page());
	}

	@Test
	public void cardPayLoadsOrderPageAndVerifiesOrder() throws Exception {
		String orderId = payAfterLogin();
		bridge().requestShengPay(orderId);
		settle();
		assertEquals("收银台", title());
		assertEquals(server.baseUrl() + "/sdk/cashier.html?order_id=" + orderId + "&pay_way=shengpayh5",
				web().getLastLoadedUrl());
		// called on the bridge's own thread
		Thread bridge = new Thread(((ShengFuCardPayView) web().getJavascriptInterface("back_game"))::verifyOrder);
		bridge.start();
		bridge.join();
		settle();
		assertEquals(orderId, server.lastRequest("/sdk/queryOrder.php").params.get("order_id"));
		// The order was never paid, so the query leads to payError "支付失败" and the pay screens
		// close.
		assertEquals("[payError 支付失败]", heard.toString());
		assertNull(page());
	}

	@Test
	public void cardPageBackToGameReportsOnceAndCloses() {
		String orderId = payAfterLogin();
		bridge().requestShengPay(orderId);
		settle();
		((ShengFuCardPayView) web().getJavascriptInterface("back_game")).goToGame(1);
		settle();
		assertEquals("[paySuccess 6.0]", heard.toString());
		assertNull(page());
	}

	private static RechargeListView list(int type) {
		for (RechargeListView list : findAll(page(), RechargeListView.class)) {
			if (list.getType() == type) return list;
		}
		return null;
	}

	private static ListView rows(RechargeListView list) {
		return findAll(list, ListView.class).get(0);
	}

	private static void scrollToBottom(RechargeListView list) {
		ListView rows = rows(list);
		// Reports all rows as visible (first 0, visible count equal to the total) followed by an
		// idle state, which makes the list ask for its next page.
		list.onScroll(rows, 0, rows.getCount(), rows.getCount());
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	private int recordRequests() {
		int count = 0;
		for (SdkServerStub.Logged request : server.requests()) {
			if (request.path.endsWith("/sdk/payRecord.php")) count++;
		}
		return count;
	}

	@Test
	public void cashierMenuOpensRecordsThatLoadByTabAndPage() {
		initAndLogin("player1", "123456");
		server.setBalance("player1", "ptb", 1000);
		// Nine platform-coin payments of 6, with no callback, from a balance of 1000 give nine
		// successful records.
		for (int i = 0; i < 9; i++) {
			PayApi.requestPtbPay(params(6), null);
		}
		settle();
		GameSDK.defaultSDK().pay(activity, params(6), payListener);
		settle();
		menu(0);
		assertEquals("充值记录", title());
		SdkServerStub.Logged request = server.lastRequest("/sdk/payRecord.php");
		// The page field carries the tab's type (2 for this tab) and count the page number, 1 on
		// the first load.
		assertEquals("2/1", request.params.get("page") + "/" + request.params.get("count"));
		RechargeListView paid = list(2);
		// Footer rows are excluded: the first page holds 8 of the 9 records.
		assertEquals(8, rows(paid).getCount() - rows(paid).getFooterViewsCount());
		StringBuilder row = new StringBuilder();
		for (TextView text : findAll(rows(paid).getAdapter().getView(0, null, rows(paid)), TextView.class)) {
			row.append(text.getText()).append('|');
		}
		assertTrue(row.toString(), row.toString().matches(
				"20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|.*\\|¥ 6.0元\\|.*\\|ptb\\|.*\\|SO\\d+\\|.*支付成功\\|"));

		scrollToBottom(paid);
		request = server.lastRequest("/sdk/payRecord.php");
		assertEquals("2/2", request.params.get("page") + "/" + request.params.get("count"));
		assertEquals(9, rows(paid).getCount() - rows(paid).getFooterViewsCount());
		// The second page brings the ninth record and the toast says everything was fetched, so
		// the next scroll to the bottom sends no third request.
		assertEquals("已获取到全部订单", ShadowToast.getTextOfLatestToast());
		scrollToBottom(paid);
		assertEquals(2, recordRequests());

		click(page(), "支付失败");
		assertEquals("3", server.lastRequest("/sdk/payRecord.php").params.get("page"));
		assertNotNull(findText(list(3), "没有充值记录哦！"));
		click(page(), "支付成功");
		click(page(), "支付失败");
		// Switching tabs back and forth reuses what each tab already loaded: still three record
		// requests.
		assertEquals(3, recordRequests());
		press(0);
		assertEquals("充值中心", title());
	}
}
