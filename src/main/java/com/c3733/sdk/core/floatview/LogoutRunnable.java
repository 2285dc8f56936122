/*
 * Logs out through GameSDK, then sends the local broadcast "action.logout" on the application
 * context. Receivers registered with LocalBroadcastManager run only after logout() has returned.
 */
package com.c3733.sdk.core.floatview;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.c3733.sdk.GameSDK;

/**
 * 在主线程退出登录并通知游戏
 */
final class LogoutRunnable implements Runnable {

    @Override
    public final void run() {
        GameSDK.defaultSDK().logout();
        Intent intent = new Intent("action.logout");
        LocalBroadcastManager.getInstance(GameSDK.defaultSDK().getContext()).sendBroadcast(intent);
    }
}
