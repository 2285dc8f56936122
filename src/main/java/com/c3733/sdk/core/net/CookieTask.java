/*
 * Opens a session before init. It posts the init parameters, takes the session id from the
 * Set-Cookie header, stores it in the shared SDK params and reports the outcome to
 * RequestDispatcher.
 */
package com.c3733.sdk.core.net;

import android.text.TextUtils;
import android.util.Log;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.account.CoreHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class CookieTask extends HttpTask {

  public CookieTask(String url) {
    super.setUrl(url);
    setContentType("application/json");
  }

  /**
   * Left empty because readResponse has already reported success to RequestDispatcher.
   */
  @Override
  protected final void onSuccess(String datas) {
  }

  @Override
  protected final void onError(int code, String message) {
    RequestDispatcher.onCookieResult(false, url);
  }

  @Override
  public final byte[] buildBody() {
    String post = CoreHelper.buildInitParams().toString();
    byte[] bytes = null;
    if (!TextUtils.isEmpty(post)) {
      // Both flags are true, as in the encoded requests that PayApi sends through ParamTask.
      bytes = CoreHelper.encodeString(post, true, true);
    }
    return bytes;
  }

  @Override
  protected final String readResponse(InputStream inputStream) throws IOException {
    HttpURLConnection conn = getConnection();
    String header = conn.getHeaderField("Set-Cookie");
    String sessionId;
    // session id from the HUOSHUID cookie, otherwise from PHPSESSID
    if(header.contains("HUOSHUID=")){
      // Keeps the text before the first semicolon and drops the cookie name, so "HUOSHUID=abc;
      // path=/" yields "abc".
      sessionId = header.substring(0, header.indexOf(";")).replace("HUOSHUID=", "");
    }else{
      sessionId = header.substring(0, header.indexOf(";")).replace("PHPSESSID=", "");
    }
    // The body is read before success is reported, so a failed read reports only the failure
    String datas = super.readResponse(inputStream);
    Log.e("SdkNet", "get cookie success");
    // Stored before success is reported, so the request the dispatcher sends next already carries
    // the cookie that ParamTask adds when it connects.
    CoreApi.getSDKParam().sessionId = sessionId;
    RequestDispatcher.onCookieResult(true, url);
    return datas;
  }

}
