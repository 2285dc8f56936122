package com.c3733.sdk.core.account.ui;

import android.util.Log;

import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;

final class RegisterRequestCallback extends ApiCallback {

    private RegisterView owner;
    private final String account;
    private final String password;

    RegisterRequestCallback(RegisterView owner, String account, String password) {
        this.owner = owner;
        this.account = account;
        this.password = password;
    }

    @Override
    public final void onFailure(int statusCode, String content) {
        Log.i("GameSdk","user register failure："+statusCode+"-"+content);
        LoadingDialog.dismiss();
        this.owner.showToastAndClose("注册失败");
    }

    @Override
    public final void onSuccess(JsonResponse result) {
        LoadingDialog.dismiss();
        if (result.isSuccess()) {
            try {
                Account account = new Account();
                account.memberId = result.getStringField("a");
                account.userToken = result.getStringField("b");
                account.phone = result.getStringField("d");
                account.gameId = CoreHelper.getAppName(this.owner.getContext());
                account.binded = false;
                account.userName = this.account;
                account.password = this.password;
                this.owner.loginView.onLoginSuccess(account);
            } catch (Exception e) {
                LogUtil.logError(e);
                this.owner.showToastAndClose("数据异常");
            }
        } else {
            this.owner.showToastAndClose(result.getMsg());
        }
    }
}
