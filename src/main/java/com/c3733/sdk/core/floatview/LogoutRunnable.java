package com.c3733.sdk.core.floatview;

import android.content.Intent;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.utils.LightBroadcastManager;

/**
 * 在主线程退出登录并通知游戏
 */
final class LogoutRunnable implements Runnable {

    LogoutRunnable(JavaScriptInterface owner) {

    }

    @Override
    public final void run() {
        GameSDK.defaultSDK().logout();
        Intent intent = new Intent("action.logout");
        LightBroadcastManager.getInstance().sendBroadcast(intent);
    }
}
