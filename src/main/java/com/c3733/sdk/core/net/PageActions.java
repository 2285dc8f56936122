/*
 * The two outcomes of a page-requested session refresh; HttpRequest calls exactly one of them, on
 * the main thread.
 */
package com.c3733.sdk.core.net;

/**
 * Told by HttpRequest how a session refresh ended.
 */
public interface PageActions {

  void onFailure();

  void onSuccess();
}
