/*
 * Holds payment notify addresses, computed once from ServerConfig.baseUrl when the class is first
 * initialised.
 */
package com.c3733.sdk.core.net;

public final class NotifyUrls {
  /**
   * 支付宝通知回调
   */
  public static String alipayNotifyUrl = ServerConfig.baseUrl + "/sdk/alipay/notify_url.php";
  /**
   * 现在支付通知回调
   */
  public static String nowpayNotifyUrl = ServerConfig.baseUrl + "/sdk/nowpay/notify.php";
}
