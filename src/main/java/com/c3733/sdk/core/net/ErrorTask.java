/*
 * Carries one failure to the main thread: run hands the code and message to the stored task's
 * callback. HttpRequest and RequestDispatcher post it with code -1.
 */
package com.c3733.sdk.core.net;

/**
 * Gives a failed request's code and message to its callback; posted to the main thread.
 */
final class ErrorTask implements Runnable {

  private final ParamTask task;

  private final int code;

  private final String message;

  ErrorTask(ParamTask task, int code, String message) {
    this.task = task;
    this.code = code;
    this.message = message;
  }

  @Override
  public final void run() {
    task.callback.onFailure(code, message);
  }
}
