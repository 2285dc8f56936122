/*
 * Calls hide on the host field of the JavaScriptInterface passed in, once the runnable is run.
 */
package com.c3733.sdk.core.floatview;

/**
 * 调用宿主的关闭操作
 */
final class CancelFloatRunnable implements Runnable {

    private JavaScriptInterface owner;

    /**
     * 初始化
     */
    CancelFloatRunnable(JavaScriptInterface owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.host.hide();
    }
}
