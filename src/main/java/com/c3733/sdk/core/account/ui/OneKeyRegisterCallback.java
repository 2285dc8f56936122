/*
 * Handles the one-key register reply for RegisterView. The loading dialog closes on every outcome.
 * A refusal or failure shows a toast and shakes the view. A success only writes the new account
 * name "a" into the account input; no login follows here.
 */
package com.c3733.sdk.core.account.ui;

import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;

/**
 * 一键注册请求回调
 */
final class OneKeyRegisterCallback extends ApiCallback {

    private RegisterView owner;

    OneKeyRegisterCallback(RegisterView owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(int statusCode, String content) {
        LoadingDialog.dismiss();
        this.owner.showToastAndShake(content);
    }

    @Override
    public final void onSuccess(JsonResponse result) {
        // Closed before any branch, so the dialog never outlives the reply.
        LoadingDialog.dismiss();
        if (result.isSuccess()) {
            try {
                String accountName = result.getStringField("a"); // 获取到新的一键注册的账号
                this.owner.accountInput.setText(accountName); // 填入账号输入框
            } catch (Exception e) {
                LogUtil.error(e);
                this.owner.showToastAndShake("数据异常");
            }
        } else {
            this.owner.showToastAndShake(result.getMsg());
        }
    }
}
