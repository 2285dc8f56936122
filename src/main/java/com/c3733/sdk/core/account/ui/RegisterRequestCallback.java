/*
 * Handles the server's reply to a registration request sent from RegisterView. A successful reply
 * becomes a logged-in account on the host login view; a failure or an error reply becomes a shake
 * toast on the register page.
 */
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
    private final String userName;
    private final String password;

    /**
     * The submitted user name and password are kept so the account can be built from them.
     */
    RegisterRequestCallback(RegisterView owner, String userName, String password) {
        this.owner = owner;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void onFailure(int statusCode, String content) {
        Log.i("GameSdk","user register failure："+statusCode+"-"+content);
        // The loading dialog opened before the request is closed first, on every path.
        LoadingDialog.dismiss();
        this.owner.showToastAndShake("注册失败");
    }

    @Override
    public final void onSuccess(JsonResponse result) {
        LoadingDialog.dismiss();
        if (result.isSuccess()) {
            try {
                Account account = new Account();
                // memberId, userToken and phone are read from the response fields a, b and d. Any
                // exception while building the account shows a data-error toast instead of logging
                // in.
                account.memberId = result.getStringField("a");
                account.userToken = result.getStringField("b");
                account.phone = result.getStringField("d");
                account.gameName = CoreHelper.getAppName(this.owner.getContext());
                account.binded = false;
                account.userName = this.userName;
                account.password = this.password;
                this.owner.loginView.onLoginSuccess(account);
            } catch (Exception e) {
                LogUtil.error(e);
                this.owner.showToastAndShake("数据异常");
            }
        } else {
            this.owner.showToastAndShake(result.getMsg());
        }
    }
}
