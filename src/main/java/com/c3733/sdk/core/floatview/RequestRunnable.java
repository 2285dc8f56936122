/*
 * When run, shows a loading dialog on the host's context and sends an HttpRequest whose result
 * RequestResultCallback handles.
 */
package com.c3733.sdk.core.floatview;

import com.c3733.sdk.core.net.HttpRequest;
import com.c3733.sdk.core.util.LoadingDialog;

/**
 * 显示加载进度并发起请求
 */
final class RequestRunnable implements Runnable {

    /**
     * Package-private so RequestResultCallback can reach the host through it.
     */
    JavaScriptInterface owner;

    /**
     * 初始化
     */
    RequestRunnable(JavaScriptInterface owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        /**
         * 加载动画
         */
        LoadingDialog.show(owner.host.getContext(), null);

        /**
         * 发起请求
         */
        new HttpRequest(null, null).setCallback(new RequestResultCallback(this)).send();
    }
}
