package com.c3733.sdk.core.net;

/**
 * gameInfoUrl is built once, when the class is first initialised, like the fields of NotifyUrls.
 */
public final class InitUrls {

  /** 游戏信息，后接 appCode */
  public static String gameInfoUrl = new StringBuilder().append(ServerConfig.baseUrl)
      .append("/sdk/gameinfo.php?app_code=").toString();

  /** 初始化，也用来取得会话 */
  public static String getInitUrl() {
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/init.php").toString();
  }

  /** 公告 */
  public static String getNoticeUrl() {
    return new StringBuilder().append(ServerConfig.baseUrl).append("/sdk/notice.php").toString();
  }
}
