/*
 * Wraps the caller's init callback, which may be null. A failed request, or a reply whose code is
 * not success, marks init failed on CoreApi and then tells the caller. A success stores the
 * reply's values in SdkParam, loads FlagConfig, requests the game info and marks init complete
 * before the caller hears of it.
 */
package com.c3733.sdk.core.net;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.FlagConfig;
import com.c3733.sdk.core.account.SdkParam;

/**
 * Applies the init reply: "a" the platform-coin rate, "b" the game-coin rate, "c" 1 to hide the
 * gift tab, "d" the app code, "e" the FlagConfig object. Then the game info is fetched and init
 * completes; any failure ends init with initFailure.
 */
final class InitCallback extends ApiCallback {

  private final ApiCallback callback;

  InitCallback(ApiCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onFailure(int code, String msg) {
    CoreApi.getCoreApi().initFailure();
    if (callback != null) {
      callback.onFailure(code, msg);
    }
  }

  @Override
  public final void onSuccess(JsonResponse response) {
    if (!response.isSuccess()) {
      // The server's code and message go on, so the caller sees a refusal the same way as a failed
      // request.
      onFailure(response.getCode(), response.getMsg());
      return;
    }
    SdkParam param = CoreApi.getSDKParam();
    param.platformCoinRate = response.getIntField("a");
    param.gameCoinRate = response.getIntField("b");
    // 1 hides the gift tab; 0 or any other value shows it.
    param.hideGiftTab = response.getIntField("c") == 1;
    param.appCode = response.getStringField("d");
    FlagConfig.load(response.getObjectField("e"));
    PayApi.requestGameInfo();
    // The values above are stored first, so code run on completion already sees the rates and the
    // app code.
    CoreApi.getCoreApi().onInitComplete();
    if (callback != null) {
      callback.onSuccess(response);
    }
  }
}
