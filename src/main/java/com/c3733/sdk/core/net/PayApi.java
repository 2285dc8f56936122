/*
 * Builds and sends the SDK's requests. Most methods get a named request from
 * CoreHelper.buildRequest and fill it with call arguments and device data from the shared
 * SdkParam, plus the member id and token when a user is logged in. startRequest then posts the
 * JSON on a new ParamTask thread with encoding and decoding on. Replies arrive later on that
 * thread through the given callback, or through the init, notice and game info wrappers. init and
 * CookieTask set up the session, clearSession ends it, and ParamTask shares retryCount.
 */
package com.c3733.sdk.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.account.SdkParam;
import com.c3733.sdk.params.PayParams;

import java.math.BigDecimal;

public final class PayApi {

  public static void requestNowpay(PayParams params, ApiCallback callback) {
    String nowpayUrl = ApiUrls.getNowpayUrl();
    Request request = CoreHelper.buildRequest("nowpay");
    request.setAmount(params.amount + ""); // 金额
    Account account = CoreApi.getUserInfo();
    // With no logged-in account the member id and token are not set, and the request is still
    // sent.
    if (account != null) {
      request.setMemberId(account.memberId);
      request.setUserToken(account.userToken);
    }
    // pay_type picks the pay way: "12", "11", "1310", "13", "50" and "25" each map to one value,
    // and any other type leaves the pay way unset.
    if("12".equals(params.pay_type)){
      request.setPayWay("nowpay_ali");
    }
    if("11".equals(params.pay_type)){
      request.setPayWay("nowpay_union");
    }
    if("1310".equals(params.pay_type)){
      request.setPayWay("nowpay_wx_plguin");
    }
    if("13".equals(params.pay_type)){
      request.setPayWay("nowpay_wx_wap");
    }
    if("50".equals(params.pay_type)){
      request.setPayWay("nowpay_baidu");
    }
    if("25".equals(params.pay_type)){
      request.setPayWay("nowpay_qq");
    }
    request.setPayToken(params.pay_token);
    startRequest(nowpayUrl, request.toJson().toString(), true, true, callback);
    
  }
  
  /**
   * 获取游戏币余额
   */
  public static void requestGetMoney(ApiCallback callback) {
    String gameMoneyUrl = ApiUrls.getGameMoneyUrl();
    // Sends only the request name and, if logged in, the member id and token.
    Request request = CoreHelper.buildRequest("getmoney");
    Account account = CoreApi.getUserInfo();
    if (account != null) {
      request.setMemberId(account.memberId);
      request.setUserToken(account.userToken);
    }
    startRequest(gameMoneyUrl, request.toJson().toString(), true, true, callback);
  }
  
  /**
   * 玩家消费
   */
  public static void requestPtbPay(PayParams params, ApiCallback callback) {
    // Sends both the money amount and the converted coin amount, so the server receives the
    // conversion already done.
    String ptbUrl = ApiUrls.getPtbPayUrl();
    Request request = CoreHelper.buildRequest("ptbpay");
    request.setAmount(params.amount + ""); // 金额
    // The coin value is the amount times the platform-coin rate, multiplied in decimal as
    // the pay screen shows it, then the fraction dropped: amount 6 with factor 10 gives "60", 4.1
    // with factor 30 gives "123", and a fractional product such as 4.5 becomes 4.
    request.setCoinAmount(new BigDecimal(CoreHelper.multiply(params.amount, CoreApi.getSDKParam().platformCoinRate)).intValue() + ""); // 折算后的币值
    Account account = CoreApi.getUserInfo();
    if (account != null) {
      request.setMemberId(account.memberId);
      request.setUserToken(account.userToken);
    }
    request.setPayToken(params.pay_token);
    startRequest(ptbUrl, request.toJson().toString(), true, true, callback);
  }
  /***
   * 
   * 游戏币消费
   * 
   * **/
  public static void requestGamePay(PayParams params, ApiCallback callback) {
    String gamePayUrl = ApiUrls.getGamePayUrl();
    Request request = CoreHelper.buildRequest("gamepay");
    request.setAmount(params.amount + ""); // 金额
    // The same truncating conversion as requestPtbPay, with gameCoinRate in place of
    // platformCoinRate.
    request.setCoinAmount(new BigDecimal(CoreHelper.multiply(params.amount, CoreApi.getSDKParam().gameCoinRate)).intValue() + ""); // 折算后的币值
    Account account = CoreApi.getUserInfo();
    if (account != null) {
      request.setMemberId(account.memberId);
      request.setUserToken(account.userToken);
    }
    request.setPayToken(params.pay_token);
    startRequest(gamePayUrl, request.toJson().toString(), true, true, callback);
  }
  
  /***
   * 
   * 盛付支付
   * 
   * **/
  public static void requestShengPay(PayParams params, ApiCallback callback) {
    String shengPayUrl = ApiUrls.getShengPayUrl();
    Request request = CoreHelper.buildRequest("shengpay");
    request.setAmount(params.amount + ""); // 金额
    Account account = CoreApi.getUserInfo();
    if (account != null) {
      request.setMemberId(account.memberId);
      request.setUserToken(account.userToken);
    }
    request.setPayToken(params.pay_token);
    // The pay way is fixed here, unlike requestNowpay, where pay_type chooses it.
    request.setPayWay("shengpayh5");
    startRequest(shengPayUrl, request.toJson().toString(), true, true, callback);
  }
  
  /***
   * 
   * 查询订单
   */
  
  public static void requestQueryOrder(PayParams params, ApiCallback callback) {
    String queryOrderUrl = ApiUrls.getQueryOrderUrl();
    // Adds device info and user agent but, unlike requestPay, no device id or agent id.
    final SdkParam sdkParam = CoreApi.getSDKParam();
    Request request = CoreHelper.buildRequest("queryOrder");
    request.setDeviceInfo(sdkParam.coreHelper.deviceInfo); // 设备信息-IMEI
    request.setUserAgent(sdkParam.coreHelper.userAgent); // UA
    Account account = CoreApi.getUserInfo();
    if (account != null) {
      request.setMemberId(account.memberId);
      request.setUserToken(account.userToken);
    }
    // Identifies the order only by order_id; no amount or pay token is sent.
    request.setOrderId(params.order_id);
    startRequest(queryOrderUrl, request.toJson().toString(), true, true, callback);
  }

  /**
   * 请求支付
   */
  public static void requestPay(PayParams params, ApiCallback callback) {
    // Among the payment methods, only this one sends the order details (server, product, role,
    // attach) and the app name; the channel methods send amount and pay token.
    String payUrl = ApiUrls.getPayUrl();
    final SdkParam sdkParam = CoreApi.getSDKParam();
    Request request = CoreHelper.buildRequest("pay");
    request.setDeviceId(sdkParam.coreHelper.deviceId); // 设备ID
    request.setAgentId(sdkParam.agentId); // 渠道号
    request.setDeviceInfo(sdkParam.coreHelper.deviceInfo); // 设备信息-IMEI
    request.setUserAgent(sdkParam.coreHelper.userAgent); // UA
    request.setServerId(params.serverid); // 区服
    request.setProductName(params.productname); // 支付项目名称
    request.setProductDesc(params.productdesc); // 支付描述
    request.setAttach(params.attach); // 支付自定义参数
    // amount + "" turns the amount into text as Java prints it, the same way in every payment
    // method here.
    request.setAmount(params.amount + ""); // 金额
    request.setRoleId(params.roleid); // 角色id
    
    Account account = CoreApi.getUserInfo();
    if (account != null) {
      request.setMemberId(account.memberId);
      request.setUserToken(account.userToken);
    }
    request.setAppName(sdkParam.appName); // 应用名称
    startRequest(payUrl, request.toJson().toString(), true, true, callback);
  }

  public static void requestPayRecord(String page, int count, ApiCallback callback) {
    String payRecordUrl = ApiUrls.getPayRecordUrl();
    final SdkParam sdkParam = CoreApi.getSDKParam();
    Request request = CoreHelper.buildRequest("payRecord");
    request.setDeviceInfo(sdkParam.coreHelper.deviceInfo); // 设备信息-IMEI
    request.setUserAgent(sdkParam.coreHelper.userAgent); // UA
    // count is sent as text, while page is passed through as given.
    request.setCount(count+"");
    request.setPage(page);
    
    Account account = CoreApi.getUserInfo();
    if (account != null) {
      request.setMemberId(account.memberId);
      request.setUserToken(account.userToken);
    }
    startRequest(payRecordUrl, request.toJson().toString(), true, true, callback);
  }

  /**
   * 手机号注册接口
   */
  public static void requestRegisterMobile(String mobileNum, ApiCallback callback) {
    // Takes its address from JsonResponse, which also holds the login URL, not from ApiUrls.
    String registerMobileUrl = JsonResponse.getRegisterMobileUrl();
    final SdkParam sdkParam = CoreApi.getSDKParam();
    Request request = CoreHelper.buildRequest("registerMobile");
    // The mobile number is sent as both user name and mobile.
    request.setUserName(mobileNum); // 用户名
    request.setDeviceId(sdkParam.coreHelper.deviceId); // 设备ID
    request.setAgentId(sdkParam.agentId); // 渠道号
    request.setDeviceInfo(sdkParam.coreHelper.deviceInfo); // 设备信息-IMEI
    request.setUserAgent(sdkParam.coreHelper.userAgent); // UA
    // Uses the same URL as requestMobileRegisterVerify. This call sends register type "0" with no
    // password or verify code; the verify call sends type "1" with both.
    request.setRegisterType("0");
    request.setMobile(mobileNum);
    // 应用名称
    request.setAppName(sdkParam.appName);
    startRequest(registerMobileUrl, request.toJson().toString(), true, true, callback);
  }

  /**
   * 手机号注册验证
   */
  public static void requestMobileRegisterVerify(String mobileNum, String pwd, String telCode,
                                                 ApiCallback callback) {
    String registerMobileUrl = JsonResponse.getRegisterMobileUrl();
    final SdkParam sdkParam = CoreApi.getSDKParam();
    Request request = CoreHelper.buildRequest("registerMobile");
    request.setUserName(mobileNum); // 用户名
    request.setDeviceId(sdkParam.coreHelper.deviceId); // 设备ID
    request.setAgentId(sdkParam.agentId); // 渠道号
    request.setDeviceInfo(sdkParam.coreHelper.deviceInfo); // 设备信息-IMEI
    request.setUserAgent(sdkParam.coreHelper.userAgent); // UA
    request.setPassword(pwd);
    request.setVerifyCode(telCode);
    request.setRegisterType("1");
    request.setMobile(mobileNum);
    // 应用名称
    request.setAppName(sdkParam.appName);
    startRequest(registerMobileUrl, request.toJson().toString(), true, true, callback);
  }

  /**
   * 登录
   */
  public static void requestLogin(String name, String pwd, ApiCallback callback) {
    // Sends no member id or token, only user name, password, device data, agent id and app name.
    String loginUrl = JsonResponse.getLoginUrl();
    final SdkParam sdkParam = CoreApi.getSDKParam();
    Request request = CoreHelper.buildRequest("login");
    request.setUserName(name);
    request.setDeviceId(sdkParam.coreHelper.deviceId); // 设备ID
    request.setAgentId(sdkParam.agentId); // 渠道号
    request.setDeviceInfo(sdkParam.coreHelper.deviceInfo); // 设备信息-IMEI
    request.setUserAgent(sdkParam.coreHelper.userAgent); // UA
    request.setPassword(pwd);
    // 应用名称
    request.setAppName(sdkParam.appName);
    startRequest(loginUrl, request.toJson().toString(), true, true, callback);
  }

  /**
   * 注册
   */
  public static void requestRegisterNew(String name, String pwd, ApiCallback callback) {
    // Built inline from ServerConfig.baseUrl at call time, as are the one-step register and logout
    // addresses, rather than through ApiUrls.
    String registerNewUrl = ServerConfig.baseUrl + "/sdk/registerNew.php";
    final SdkParam sdkParam = CoreApi.getSDKParam();
    Request request = CoreHelper.buildRequest("registerNew");
    request.setDeviceId(sdkParam.coreHelper.deviceId); // 设备ID
    request.setUserName(name); // 用户名
    request.setAgentId(sdkParam.agentId); // 渠道号
    request.setUserAgent(sdkParam.coreHelper.userAgent); // UA
    request.setDeviceInfo(sdkParam.coreHelper.deviceInfo); // 设备信息-IMEI
    request.setPassword(pwd);
    // 应用名称
    request.setAppName(sdkParam.appName);
    startRequest(registerNewUrl, request.toJson().toString(), true, true, callback);
  }

  // 一键注册
  public static void requestRegisterOne(ApiCallback callback) {
    String registerOneUrl = ServerConfig.baseUrl + "/sdk/registerOne.php";
    final SdkParam sdkParam = CoreApi.getSDKParam();
    // Sends no user name or password, only device, agent and app data.
    Request request = CoreHelper.buildRequest("registerOne");
    request.setDeviceId(sdkParam.coreHelper.deviceId); // 设备ID
    request.setDeviceInfo(sdkParam.coreHelper.deviceInfo); // 设备信息-IMEI
    request.setUserAgent(sdkParam.coreHelper.userAgent); // UA
    request.setAgentId(sdkParam.agentId); // 渠道号
    // 应用名称
    request.setAppName(sdkParam.appName);
    startRequest(registerOneUrl, request.toJson().toString(), true, true, callback);
  }

  // 登出接口
  public static void requestLogout() {
    // Passes a null callback, which ParamTask still wraps in a ResponseHandler like any other.
    requestLogout(null);
  }

  private static void requestLogout(ApiCallback callback) {
    String logoutUrl = ServerConfig.baseUrl + "/sdk/logout.php";
    final SdkParam sdkParam = CoreApi.getSDKParam();
    Account account = CoreApi.getUserInfo();
    Request request = CoreHelper.buildRequest("logout");
    request.setDeviceId(sdkParam.coreHelper.deviceId); // 设备ID
    request.setAgentId(sdkParam.agentId); // 渠道号
    request.setDeviceInfo(sdkParam.coreHelper.deviceInfo); // 设备信息-IMEI
    request.setUserAgent(sdkParam.coreHelper.userAgent); // UA
    // Unlike the other methods, a missing account still sends these fields, as empty strings.
    request.setMemberId(account == null ? "" : account.memberId);
    request.setUserToken(account == null ? "" : account.userToken);
    request.setUserName(account == null ? "" : account.userName);
    // 应用名称
    request.setAppName(sdkParam.appName);
    // requestLogout() sends it with no caller callback; clearSession hears how it ended.
    startRequest(logoutUrl, request.toJson().toString(), true, true, callback);
  }

  public static void requestAlipay(PayParams params, ApiCallback callback) {
    // Like the other channel payments, it sends only amount, pay token and member fields; the URL
    // selects the channel.
    String alipayUrl = ApiUrls.getAlipayUrl();
    Request request = CoreHelper.buildRequest("alipay");
    request.setAmount(params.amount + ""); // 金额
    Account account = CoreApi.getUserInfo();
    if (account != null) {
      request.setMemberId(account.memberId);
      request.setUserToken(account.userToken);
    }
    request.setPayToken(params.pay_token);
    startRequest(alipayUrl, request.toJson().toString(), true, true, callback);
  }

  static int attempts = 0;

  // 获取游戏币
  public static void requestGetPtb(ApiCallback callback) {
    String getPtbUrl = ApiUrls.getPtbGetUrl();
    Request request = CoreHelper.buildRequest("getptb");
    Account account = CoreApi.getUserInfo();
    if (account != null) {
      request.setMemberId(account.memberId);
      request.setUserToken(account.userToken);
    }
    startRequest(getPtbUrl, request.toJson().toString(), true, true, callback);
  }

  public static void requestGameInfo() {
    // An empty app code clears appName and sends nothing; otherwise the code is appended directly
    // to the game info URL.
    if (TextUtils.isEmpty(CoreApi.getSDKParam().appCode)) {
      CoreApi.getSDKParam().appName = "";
    } else {
      // Null params make buildBody return null, so the post goes out with no body, and both flags
      // are false.
      startRequest(InitUrls.gameInfoUrl + CoreApi.getSDKParam().appCode, null, false, false, new GameInfoCallback());
    }
  }

  public static void requestInit(ApiCallback callback) {
    // Uses the same init params that CookieTask posted when it opened the session.
    String post = CoreHelper.buildInitParams().toString();
    // InitCallback wraps the caller's callback, so init results reach it through that wrapper.
    startRequest(InitUrls.getInitUrl(), post, true, true, new InitCallback(callback));
  }

  public static void fetchNotice(Context context) {
    Request request = CoreHelper.buildRequest("notice");
    String post = request.toJson().toString();
    // NoticeCallback keeps the context, so the notice reply can use it after this method returns.
    startRequest(InitUrls.getNoticeUrl(), post, true, true, new NoticeCallback(context));
  }

  /**
   * Fetches a session id; RequestDispatcher then sends the init request, or fails init.
   */
  public static void init(ApiCallback callback) {
    // Registered before the cookie thread starts, so the dispatcher holds the callback before
    // onCookieResult can arrive.
    RequestDispatcher.startInit(callback);
    // Posts to the init URL; if this request fails, CookieTask's onError reports false to the
    // dispatcher.
    new CookieTask(InitUrls.getInitUrl()).start();
  }

  /**
   * The activity shows the dialogs that come later, the notice first.
   */
  public static void setContext(Context context) {
    fetchNotice(context);
  }

  /**
   * The logout request takes the session cookie when its thread connects, so the session id is
   * forgotten once that request has ended: the logout carries the session it ends.
   */
  public static void clearSession() {
    requestLogout(new ApiCallback() {
      @Override
      public void onFailure(int code, String msg) {
        // Both outcomes clear the id, so a failed logout still ends the local session.
        CoreApi.getSDKParam().sessionId = null;
      }

      @Override
      public void onSuccess(JsonResponse response) {
        CoreApi.getSDKParam().sessionId = null;
      }
    });
  }

  private static void startRequest(String url, String params, boolean isEncode, boolean isDecode,
                                   ApiCallback callback) {
    ParamTask task = new ParamTask(url, params, isEncode, isDecode, callback);
    // Every request made here is a post; sendGet is not called in this class, and with no network
    // the callback fails at once.
    task.sendPost();
  }

  /**
   * Counts -24 resends across every ParamTask; ParamTask sets it back to 0 after the third resend
   * and when any other reply arrives.
   */
  public static int retryCount = 0;
}
