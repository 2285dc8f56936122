/*
 * Builds SDK server addresses from ServerConfig.baseUrl at call time, and compares the hosts of
 * two addresses.
 */
package com.c3733.sdk.core.net;

import android.net.Uri;

public final class UrlHelper {

  /** 身份认证页面 */
  public static String getIdentityVerifyUrl(String phone) {
    // Uri.encode escapes the phone number, so characters such as "+" or "&" stay inside the single
    // query value.
    return ServerConfig.baseUrl + "/float.php/admin/Identity/index?phone=" + Uri.encode(phone);
  }

  /**
   * Whether url is on the same host as other. The web views load only the SDK server's pages
   * themselves, so that no other site reaches their JS bridges.
   */
  public static boolean isSameHost(String url, String other) {
    String host = Uri.parse(url).getHost();
    return host != null && other != null && host.equals(Uri.parse(other).getHost());
  }
}
