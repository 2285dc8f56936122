/*
 * Runnable that shows the shared loading indicator on the dialog's context, then sends an
 * HttpRequest whose callback is a RetryHandler built with this loader.
 */
package com.c3733.sdk.core.widget;

import com.c3733.sdk.core.net.HttpRequest;
import com.c3733.sdk.core.util.LoadingDialog;

/**
 * 显示等待界面并发送请求
 */
final class WebViewLoader implements Runnable {
    
    WebViewDialog dialog;
    
    WebViewLoader(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        LoadingDialog.show(dialog.getContext(), null); // 显示等待界面
        new HttpRequest(null, null).setCallback(new RetryHandler(this)).send();
    }
}
