/*
 * Shows the stored message as a short toast through ToastUtil each time it is run.
 */
package com.c3733.sdk.core.floatview;

import com.c3733.sdk.utils.ToastUtil;

/**
 * 显示短提示
 */
final class ToastRunnable implements Runnable {

    private final String message;

    ToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        ToastUtil.showShortToast(message);
    }
}
