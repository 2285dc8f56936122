package com.c3733.sdk.core.net;

/**
 * Every getter rebuilds its URL from ServerConfig.baseUrl on each call, so a change to baseUrl
 * after startup is picked up. cashierUrl is an absolute address that does not follow baseUrl.
 */
public final class ApiUrls {
  
  /** 盛付h5收银台 */
  public static String cashierUrl = "https://cardpay.shengpay.com/mobile-acquire-channel/cashier.htm";
  
  /**支付接口 
   * pay_url*/
  public static String getPayUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/pay.php").toString();
  }

  /**支付接口 
   * alipay_url*/
  public static String getAlipayUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/alipay/alipay.php").toString();
  }
  
  /**支付接口 
   * nowpay_url*/
  public static String getNowpayUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/nowpay/nowpay.php").toString();
  }

  /**支付说明
   * pay_des*/
  public static String getPayDesUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/pay_des.html").toString();
  }

  /**支付记录
   * payRecord*/
  public static String getPayRecordUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/payRecord.php").toString();
  }

  /**获取游戏币
   * getptb*/
  public static String getPtbGetUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/ptbpay/getptb.php").toString();
  }

  /**游戏币消费
   * ptbpay*/
  public static String getPtbPayUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/ptbpay/ptbpay.php").toString();
  }

  /**游戏币余额
   * getGameMoneyUrl*/
  public static String getGameMoneyUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/gamepay/getmoney.php").toString();
  }

  /**游戏币消费
   * gamepay*/
  public static String getGamePayUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/gamepay/gamepay.php").toString();
  }

  /**盛付消费
   * shengpayUrl*/
  public static String getShengPayUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/shengpay/shengpay.php").toString();
  }

  /**查单
   * queryOrder*/
  public static String getQueryOrderUrl(){
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/queryOrder.php").toString();
  }

  /**悬浮窗支付页
   * getFloatPayUrl*/
  public static String getFloatPayUrl(){
    // This page sits under the /float.php path, not under /sdk like the other payment endpoints.
    return new StringBuilder().append(ServerConfig.baseUrl).append("/float.php/float/sdk/pay.html").toString();
  }
}
