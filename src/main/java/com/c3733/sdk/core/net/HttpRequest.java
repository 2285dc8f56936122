/*
 * Queues itself with RequestDispatcher, starts a CookieTask on the init URL, and waits until the
 * dispatcher hands it that session result. With PageActions set, the outcome goes to them on the
 * main thread. Otherwise a success resends a copy of the stored ParamTask and a failure posts an
 * ErrorTask with code -1. setCallback must come before send for the page path to be taken.
 */
package com.c3733.sdk.core.net;

/**
 * Refreshes the session with a new CookieTask. Then it resends a copy of the task it was given (the
 * -24 retry), or tells its PageActions how the refresh ended (a web page's updateSession).
 */
public final class HttpRequest {

  private final ParamTask task;

  private PageActions actions;

  /**
   * handler is the task's own ResponseHandler; the resent copy and ErrorTask reach it through the
   * task.
   */
  public HttpRequest(ParamTask task, ResponseHandler handler) {
    this.task = task;
  }

  public final HttpRequest setCallback(PageActions actions) {
    this.actions = actions;
    return this;
  }

  public final void send() {
    // Queued before the CookieTask starts, so a result that arrives quickly from another thread
    // already finds this request; waiting requests are served oldest first, one per cookie result.
    RequestDispatcher.await(this);
    new CookieTask(InitUrls.getInitUrl()).start();
  }

  final void onCookieResult(final boolean success) {
    // PageActions take precedence over the task; with neither set, the result is dropped.
    if (actions != null) {
      RequestDispatcher.post(new Runnable() {
        @Override
        public void run() {
          if (success) {
            actions.onSuccess();
          } else {
            actions.onFailure();
          }
        }
      });
    } else if (task != null) {
      if (success) {
        // A new copy is sent, not the finished task, on the thread that delivered the cookie
        // result.
        new ParamTask(task).sendPost();
      } else {
        RequestDispatcher.post(new ErrorTask(task, -1, "请求失败"));
      }
    }
  }
}
