/*
 * Closes the loading dialog through the static LoadingDialog.dismiss call when run.
 */
package com.c3733.sdk.core.floatview;

import com.c3733.sdk.core.util.LoadingDialog;

/**
 * 关闭加载框
 */
final class DismissLoadingRunnable implements Runnable {

    @Override
    public final void run() {
        LoadingDialog.dismiss();
    }
}
