/*
 * Turns one finished request into calls on its ApiCallback, and keeps the session cookie the
 * server hands back. The sender sets the url for logging and passes each reply's Set-Cookie header
 * to setCookie, then calls onResult with the body or onFailure with a code and message. onResult
 * parses the body on the calling thread and queues only the onSuccess call through
 * RequestDispatcher. The session id goes into the shared CoreApi.getSDKParam(), so it outlives
 * this handler.
 */
package com.c3733.sdk.core.net;

import android.text.TextUtils;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.util.LogUtil;

/**
 * Hands a ParamTask's outcome to its ApiCallback: a parsed reply on the main thread, a failure on
 * the thread that reports it. A null callback (requestLogout) hears nothing.
 */
public final class ResponseHandler {

  /**
   * May be null; every delivery method checks it before calling.
   */
  private final ApiCallback callback;

  /**
   * Used only as the tag text of the debug log line in onResult.
   */
  private String url;

  ResponseHandler(ApiCallback callback) {
    this.callback = callback;
  }

  final void setUrl(String url) {
    this.url = url;
  }

  /**
   * A session id in the reply's Set-Cookie header replaces the kept one.
   */
  final void setCookie(String header) {
    if (TextUtils.isEmpty(header)) {
      return;
    }
    // Keeps only the first name=value pair: "HUOSHUID=abc; path=/" becomes "HUOSHUID=abc", which
    // gives the session id "abc".
    String cookie = header.indexOf(";") < 0 ? header : header.substring(0, header.indexOf(";"));
    String sessionId = null;
    if (cookie.startsWith("HUOSHUID=")) {
      sessionId = cookie.replace("HUOSHUID=", "");
    } else if (cookie.startsWith("PHPSESSID=")) {
      sessionId = cookie.replace("PHPSESSID=", "");
    }
    // An empty value, as in "PHPSESSID=;", and cookies with any other name leave the kept session
    // id as it was.
    if (!TextUtils.isEmpty(sessionId)) {
      CoreApi.getSDKParam().sessionId = sessionId;
    }
  }

  final void onResult(String datas) {
    LogUtil.debug("response", url);
    // The body is parsed even when no callback is set, so the parse cost and its log line happen
    // for every reply.
    final JsonResponse response = new JsonResponse(datas);
    if (callback != null) {
      RequestDispatcher.post(new Runnable() {
        @Override
        public void run() {
          callback.onSuccess(response);
        }
      });
    }
  }

  final void onFailure(JsonResponse response) {
    // Passes on the server's own code and message from a reply that parsed but reported an error.
    onFailure(response.getCode(), response.getMsg());
  }

  final void onFailure(int code, String msg) {
    if (callback != null) {
      callback.onFailure(code, msg);
    }
  }
}
