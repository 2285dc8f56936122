/*
 * Shared static state for session refreshes: a FIFO queue of HttpRequests waiting for a session,
 * and a pending-init flag with its callback. Each CookieTask result goes to the oldest waiting
 * request. Only when none waits does it finish a pending init, by sending the init request on
 * success or failing init through InitCallback. The synchronized accessors keep the queue and the
 * flag consistent across threads, and post moves work to the main thread.
 */
package com.c3733.sdk.core.net;

import android.os.Handler;
import android.os.Looper;

import com.c3733.sdk.core.util.LogUtil;

import java.util.LinkedList;

/**
 * Runs results on the main thread, and routes each CookieTask's outcome: to the HttpRequest that
 * waits for a new session (oldest first), else to the init that PayApi.init started.
 */
public final class RequestDispatcher {

  private static final LinkedList<HttpRequest> waiting = new LinkedList<HttpRequest>();

  /**
   * Set by startInit and cleared by the first cookie result that finds no waiting request, so at
   * most one init request follows each startInit.
   */
  private static boolean initPending;

  private static ApiCallback initCallback;

  public static void post(Runnable task) {
    // A new main-looper Handler on each call; the tasks run on the main thread in the order
    // posted.
    new Handler(Looper.getMainLooper()).post(task);
  }

  static synchronized void startInit(ApiCallback callback) {
    initPending = true;
    initCallback = callback;
  }

  static synchronized void await(HttpRequest request) {
    waiting.add(request);
  }

  private static synchronized HttpRequest nextWaiting() {
    // poll takes the head, the oldest request, and gives null when the queue is empty.
    return waiting.poll();
  }

  private static synchronized boolean takeInit() {
    boolean pending = initPending;
    initPending = false;
    return pending;
  }

  /**
   * Called by CookieTask once it has a session id (true) or has failed (false).
   */
  public static void onCookieResult(boolean success, String url) {
    LogUtil.debug("cookie", url + ":" + success);
    // A waiting request is served before a pending init: with one request waiting and init
    // pending, the first result goes to the request and init waits for the next one.
    HttpRequest request = nextWaiting();
    if (request != null) {
      request.onCookieResult(success);
    } else if (takeInit()) {
      // The session is there: the init request follows. Without it, init fails.
      if (success) {
        PayApi.requestInit(initCallback);
      } else {
        // The ParamTask only carries InitCallback to ErrorTask; its run calls
        // InitCallback.onFailure(-1, ...), which marks init failed and tells initCallback.
        post(new ErrorTask(new ParamTask(url, null, true, true, new InitCallback(initCallback)), -1, "请求失败"));
      }
    }
  }
}
