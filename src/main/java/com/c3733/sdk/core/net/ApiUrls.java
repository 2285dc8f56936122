/*
 * Builds the server addresses that the SDK's payment calls post to. Each getter appends a fixed
 * path to ServerConfig.baseUrl when it is called, while cashierUrl is a mutable static string that
 * does not depend on baseUrl.
 */
package com.c3733.sdk.core.net;

public final class ApiUrls {
  
  /** 盛付h5收银台 */
  public static String cashierUrl = "https://cardpay.shengpay.com/mobile-acquire-channel/cashier.htm";
  
  /**支付接口 
   * pay_url*/
  public static String getPayUrl(){
    // The path is joined on every call rather than stored, so a change to ServerConfig.baseUrl
    // reaches the next caller; the getters below work the same way.
    return ServerConfig.baseUrl + "/sdk/pay.php";
  }

  /**支付接口 
   * alipay_url*/
  public static String getAlipayUrl(){
    return ServerConfig.baseUrl + "/sdk/alipay/alipay.php";
  }
  
  /**支付接口 
   * nowpay_url*/
  public static String getNowpayUrl(){
    return ServerConfig.baseUrl + "/sdk/nowpay/nowpay.php";
  }

  /**支付说明
   * pay_des*/
  public static String getPayDesUrl(){
    return ServerConfig.baseUrl + "/sdk/pay_des.html";
  }

  /**支付记录
   * payRecord*/
  public static String getPayRecordUrl(){
    return ServerConfig.baseUrl + "/sdk/payRecord.php";
  }

  /**获取游戏币
   * getptb*/
  public static String getPtbGetUrl(){
    return ServerConfig.baseUrl + "/sdk/ptbpay/getptb.php";
  }

  /**游戏币消费
   * ptbpay*/
  public static String getPtbPayUrl(){
    return ServerConfig.baseUrl + "/sdk/ptbpay/ptbpay.php";
  }

  /**游戏币余额
   * getGameMoneyUrl*/
  public static String getGameMoneyUrl(){
    return ServerConfig.baseUrl + "/sdk/gamepay/getmoney.php";
  }

  /**游戏币消费
   * gamepay*/
  public static String getGamePayUrl(){
    return ServerConfig.baseUrl + "/sdk/gamepay/gamepay.php";
  }

  /**盛付消费
   * shengpayUrl*/
  public static String getShengPayUrl(){
    return ServerConfig.baseUrl + "/sdk/shengpay/shengpay.php";
  }

  /**查单
   * queryOrder*/
  public static String getQueryOrderUrl(){
    return ServerConfig.baseUrl + "/sdk/queryOrder.php";
  }

  /**悬浮窗支付页
   * getFloatPayUrl*/
  public static String getFloatPayUrl(){
    // Unlike the others, this path goes through the float.php entry point and ends in an .html
    // page.
    return ServerConfig.baseUrl + "/float.php/float/sdk/pay.html";
  }
}
