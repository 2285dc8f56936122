package com.c3733.sdk.core.net;

import android.net.Uri;

public final class UrlHelper {

  /** 身份认证页面 */
  public static String getIdentityVerifyUrl(String phone) {
    return new StringBuilder().append(ServerConfig.baseUrl)
        .append("/float.php/admin/Identity/index?phone=").append(Uri.encode(phone)).toString();
  }
}
