/*
 * The contract every request callback implements; a refused request also arrives in onSuccess, so
 * implementations check response.isSuccess().
 */
package com.c3733.sdk.core.net;

/**
 * Result of one request: onFailure for a request that got no reply (offline, HTTP error, timeout),
 * onSuccess with the parsed envelope otherwise, whatever its code.
 */
public abstract class ApiCallback {

  public abstract void onFailure(int code, String msg);

  public abstract void onSuccess(JsonResponse response);
}
