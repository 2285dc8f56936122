/*
 * Checks each public PayApi request: its path, the form fields the server received, and the start
 * of the reply the callback got. check sends one request through a Call, settles, compares every
 * name=value pair in its fields string with the server's last request to that path, and expects
 * exactly one callback entry starting with reply. The other tests cover a -24 reply refreshing the
 * session and resending, offline and HTTP failures, and the session logout sends. count tallies
 * recorded requests by exact path.
 */
package com.c3733.sdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.stub.SdkServerStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 22: the public PayApi requests; and the rules they rest on (-24, offline, HTTP error, logout's session). */
public class PayApiJobsTest extends SdkTestCase {

	/** Writes down what a request's callback heard: "code msg data" of a reply, "failure code msg" else. */
	static final class Heard extends ApiCallback {
		/**
		 * One entry per callback call, so a test can tell a single answer from repeats.
		 */
		final List<String> said = new ArrayList<String>();

		@Override
		public void onFailure(int code, String msg) {
			said.add("failure " + code + " " + msg);
		}

		@Override
		public void onSuccess(JsonResponse response) {
			// Joins code, message and data with single spaces, so an empty message gives two
			// spaces, as in "1  {". Escaped "\/" becomes "/" so URLs compare as plain text.
			said.add(response.getCode() + " " + response.getMsg() + " " + response.getData().replace("\\/", "/"));
		}
	}

	/**
	 * Lets each request be written as an anonymous class that check runs with its own Heard.
	 */
	private interface Call {
		void send(ApiCallback callback);
	}

	/** Sends one request; checks the fields the server got and the start of the reply the callback got. */
	private void check(String path, String fields, String reply, Call call) {
		Heard heard = new Heard();
		call.send(heard);
		settle();
		Map<String, String> got = server.lastRequest(path).params;
		// Each pair splits at the first "=" only, so "user_token=ab=c" gives key user_token and
		// value "ab=c". Fields the server got but the string leaves out are not checked.
		for (String pair : fields.split("&")) {
			String[] kv = pair.split("=", 2);
			assertEquals(path + " " + kv[0], kv[1], got.get(kv[0]));
		}
		assertEquals(path, 1, heard.said.size());
		// Only a prefix is compared, so ids or URLs generated after it may vary.
		assertTrue(path + ": " + heard.said.get(0), heard.said.get(0).startsWith(reply));
	}

	@Test
	public void publicRequestsReachTheirPathsAndReplies() {
		initAndLogin("player1", "123456");
		server.setBalance("player1", "ptb", 100);
		server.setBalance("player1", "game", 1000);
		final PayParams p = new PayParams();
		p.amount = 6;
		p.serverid = "s1";
		p.roleid = "r1";
		p.productname = "钻石";
		p.productdesc = "60钻石";
		p.attach = "x1";
		p.pay_type = "12";
		p.pay_token = p.order_id = "SO1002";
		// member is appended to the requests made for the logged-in player, device to pay,
		// registration and login.
		String member = "&app_id=60&client_id=61&mem_id=1001&user_token=" + CoreApi.getUserInfo().userToken;
		String device = "&agent_id=62&app_name=示例游戏";

		check("/sdk/pay.php", "action=pay&amount=6.0&server_id=s1&role_id=r1&product_name=钻石&product_desc=60钻石&attach=x1"
				+ member + device, "1  {\"a\":\"SO1002\"}", new Call() {
			public void send(ApiCallback c) { PayApi.requestPay(p, c); }
		});
		check("/sdk/alipay/alipay.php", "action=alipay&amount=6.0&pay_token=SO1002" + member,
				"1  {\"a\":\"SO1002\",\"b\":\"" + server.baseUrl() + "/sdk/cashier.html?order_id=SO1002&pay_way=alipay", new Call() {
			public void send(ApiCallback c) { PayApi.requestAlipay(p, c); }
		});
		check("/sdk/nowpay/nowpay.php", "action=nowpay&pay_way=nowpay_ali&pay_token=SO1002" + member,
				"1  {\"a\":\"SO1002\",\"b\":", new Call() {
			public void send(ApiCallback c) { PayApi.requestNowpay(p, c); }
		});
		check("/sdk/shengpay/shengpay.php", "action=shengpay&pay_way=shengpayh5&pay_token=SO1002" + member,
				"1  {\"a\":\"SO1002\",\"b\":\"http%3A%2F%2F127.0.0.1", new Call() {
			public void send(ApiCallback c) { PayApi.requestShengPay(p, c); }
		});
		check("/sdk/queryOrder.php", "action=queryOrder&order_id=SO1002" + member,
				"1  {\"a\":{\"order_id\":\"SO1002\",\"status\":\"1\"}}", new Call() {
			public void send(ApiCallback c) { PayApi.requestQueryOrder(p, c); }
		});
		check("/sdk/payRecord.php", "action=payRecord&page=1&count=1" + member, "1  [{\"a\":\"SO1002\",\"b\":\"6.0\"",
				new Call() {
			public void send(ApiCallback c) { PayApi.requestPayRecord("1", 1, c); }
		});
		check("/sdk/ptbpay/getptb.php", "action=getptb" + member, "1 查询成功 {\"a\":\"100\"}", new Call() {
			public void send(ApiCallback c) { PayApi.requestGetPtb(c); }
		});
		check("/sdk/gamepay/getmoney.php", "action=getmoney" + member, "1 查询成功 {\"a\":\"1000\"}", new Call() {
			public void send(ApiCallback c) { PayApi.requestGetMoney(c); }
		});
		// coin_amount is the amount times the coin rate: 6 × 10 = 60 platform coins here and 6 ×
		// 100 = 600 game coins below.
		check("/sdk/ptbpay/ptbpay.php", "action=ptbpay&amount=6.0&coin_amount=60&pay_token=SO1002" + member,
				"1 SO1002 ", new Call() {
			public void send(ApiCallback c) { PayApi.requestPtbPay(p, c); }
		});
		check("/sdk/gamepay/gamepay.php", "action=gamepay&amount=6.0&coin_amount=600&pay_token=SO1002" + member,
				"1 SO1002 ", new Call() {
			public void send(ApiCallback c) { PayApi.requestGamePay(p, c); }
		});
		check("/sdk/registerMobile.php", "action=registerMobile&register_type=0&mobile=13800000000&username=13800000000"
				+ device, "1 验证码已发送 ", new Call() {
			public void send(ApiCallback c) { PayApi.requestRegisterMobile("13800000000", c); }
		});
		// The verify request has to send the code the server issued for the first registerMobile
		// request.
		final String code = server.issuedCode("13800000000");
		check("/sdk/registerMobile.php", "register_type=1&mobile=13800000000&password=abc123&verify_code=" + code + device,
				"1 登录成功 {\"a\":\"1003\"", new Call() {
			public void send(ApiCallback c) { PayApi.requestMobileRegisterVerify("13800000000", "abc123", code, c); }
		});
		// The round trip of the encoding: non-ASCII text goes out and comes back intact.
		check("/sdk/registerNew.php", "action=registerNew&username=玩家甲&password=密码abc" + device,
				"1 登录成功 {\"a\":\"1004\"", new Call() {
			public void send(ApiCallback c) { PayApi.requestRegisterNew("玩家甲", "密码abc", c); }
		});
		check("/sdk/registerOne.php", "action=registerOne" + device, "1  {\"a\":\"u", new Call() {
			public void send(ApiCallback c) { PayApi.requestRegisterOne(c); }
		});
		check("/sdk/login.php", "action=login&username=玩家甲&password=密码abc" + device, "1 登录成功 {\"a\":\"1004\"",
				new Call() {
			public void send(ApiCallback c) { PayApi.requestLogin("玩家甲", "密码abc", c); }
		});
		// requestLogout takes no callback, so only the server's record shows what it sent.
		PayApi.requestLogout();
		settle();
		assertEquals("player1", server.lastRequest("/sdk/logout.php").params.get("username"));
		assertEquals("1001", server.lastRequest("/sdk/logout.php").params.get("mem_id"));
	}

	@Test
	public void expiredSessionIsRefreshedAndResentGivingUpAfterThree() {
		initSdk();
		// Zeroed before the requests below, whose resend count this test checks.
		PayApi.retryCount = 0;
		CoreApi.getSDKParam().sessionId = "gone";
		Heard heard = new Heard();
		PayApi.requestRegisterOne(heard);
		settle();
		assertEquals(1, heard.said.size());
		assertTrue(heard.said.get(0), heard.said.get(0).startsWith("1  {\"a\":\"u"));
		String fresh = CoreApi.getSDKParam().sessionId;
		assertNotEquals("gone", fresh);
		assertEquals(fresh, server.lastRequest("/sdk/registerOne.php").session);
		// Two registerOne requests: the one with "gone" and the resend after the session was
		// renewed.
		assertEquals(2, count("/sdk/registerOne.php"));

		server.rejectSessions = true;
		heard.said.clear();
		PayApi.requestRegisterOne(heard);
		settle();
		// 2 earlier + 4 now: the first send and three resends, all refused, after which the -24
		// reaches the callback.
		assertEquals(6, count("/sdk/registerOne.php"));
		assertEquals("[-24 会话已失效 ]", heard.said.toString());
	}

	@Test
	public void offlineAndHttpErrorReachOnFailure() {
		initSdk();
		ConnectivityManager cm = (ConnectivityManager) GameSDK.defaultSDK().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Heard heard = new Heard();
		PayApi.requestLogin("player1", "123456", heard);
		// The offline failure reaches the callback during the call, before settle, with code 0,
		// and no request is sent.
		assertEquals("[failure 0 请检查网络]", heard.said.toString());
		settle();
		assertNull(server.lastRequest("/sdk/login.php"));

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Putting "/x" before every path leaves the server with no match, so the 404 status and
		// its reason reach onFailure.
		ServerConfig.baseUrl = server.baseUrl() + "/x";
		heard.said.clear();
		PayApi.requestLogin("player1", "123456", heard);
		settle();
		assertEquals("[failure 404 Not Found]", heard.said.toString());
	}

	@Test
	public void logoutCarriesTheSessionItEnds() {
		initAndLogin("player1", "123456");
		String session = CoreApi.getSDKParam().sessionId;
		GameSDK.defaultSDK().logout();
		settle();
		assertNotNull(session);
		assertEquals(1, count("/sdk/logout.php"));
		assertEquals(session, server.lastRequest("/sdk/logout.php").session);
		// The session is forgotten: the next request goes without it and gets a new one.
		PayApi.requestRegisterOne(new Heard());
		settle();
		// Counting back, the third-last request is the first one sent after logout, and it goes
		// out with no session; the resent registerOne carries a new one.
		assertNull(server.requests().get(server.requests().size() - 3).session);
		assertNotEquals(session, server.lastRequest("/sdk/registerOne.php").session);
	}

	private int count(String path) {
		int n = 0;
		for (SdkServerStub.Logged request : server.requests()) {
			if (request.path.equals(path)) n++;
		}
		return n;
	}
}
