/*
 * Handles the request started by RequestRunnable: both outcomes close the loading dialog, then a
 * failure shows a short toast and hides the host, while a success reloads it.
 */
package com.c3733.sdk.core.floatview;

import com.c3733.sdk.core.net.PageActions;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.utils.ToastUtil;

/**
 * 请求处理
 */
final class RequestResultCallback implements PageActions {

    private RequestRunnable owner;

    /**
     * 初始化
     */
    RequestResultCallback(RequestRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        LoadingDialog.dismiss();
        ToastUtil.showShortToast("请稍后再试");
        owner.owner.host.hide();
    }

    @Override
    public final void onSuccess() {
        LoadingDialog.dismiss();
        owner.owner.host.reload();
    }
}
