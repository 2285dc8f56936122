/*
 * Server URLs, all under ServerConfig.baseUrl; the game info URL takes the app code appended at
 * its end.
 */
package com.c3733.sdk.core.net;

/**
 * gameInfoUrl is built once, when the class is first initialised, like the fields of NotifyUrls.
 */
public final class InitUrls {

  /** 游戏信息，后接 appCode */
  public static String gameInfoUrl = ServerConfig.baseUrl + "/sdk/gameinfo.php?app_code=";

  /** 初始化，也用来取得会话 */
  public static String getInitUrl() {
    // Rebuilt on every call, so it follows later changes to ServerConfig.baseUrl, unlike
    // gameInfoUrl.
    return ServerConfig.baseUrl + "/sdk/init.php";
  }

  /** 公告 */
  public static String getNoticeUrl() {
    return ServerConfig.baseUrl + "/sdk/notice.php";
  }
}
