/*
 * Stores the game name from a successful game info reply in SdkParam.appName; a failed or refused
 * reply leaves it unchanged.
 */
package com.c3733.sdk.core.net;

import com.c3733.sdk.core.CoreApi;

/**
 * The game info reply: "a" is the game's name.
 */
final class GameInfoCallback extends ApiCallback {

  @Override
  public final void onFailure(int code, String msg) {
  }

  @Override
  public final void onSuccess(JsonResponse response) {
    if (response.isSuccess()) {
      CoreApi.getSDKParam().appName = response.getStringField("a");
    }
  }
}
