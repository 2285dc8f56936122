/*
 * Handles the password login reply for LoginView. The loading dialog closes on every outcome. A
 * failure or refusal shows a toast and shakes the view. A success builds a new Account from the
 * reply plus the typed user name and password, then passes it to loginView.loginView's
 * onLoginSuccess.
 */
package com.c3733.sdk.core.account.ui;

import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;

import org.json.JSONException;

/**
 * 登录请求回调
 */
final class PasswordLoginCallback extends ApiCallback {

    private LoginView loginView;
    /**
     * Kept from the request, so the account holds the credentials the server accepted.
     */
    private final String userName;
    private final String password;

    PasswordLoginCallback(LoginView loginView, String userName, String password) {
        this.loginView = loginView;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void onFailure(int statusCode, String content) {
        LoadingDialog.dismiss();
        this.loginView.showToastAndShake(content);
    }

    @Override
    public final void onSuccess(JsonResponse result) {
        LoadingDialog.dismiss();
        if (result.isSuccess()) {
            try {
                Account account = new Account();
                account.memberId = result.getStringField("a");
                account.userToken = result.getStringField("b");
                // Only 1 counts as bound; any other value means not bound.
                account.binded = result.getIntField("c") == 1;
                account.phone = result.getStringField("d");
                account.userName = this.userName;
                account.password = this.password;
                account.gameName = CoreHelper.getAppName(this.loginView.getContext());

                this.loginView.loginView.onLoginSuccess(account);
            } catch (Exception e) {
                // A missing or mistyped field counts as bad data, and no account is passed on.
                e.printStackTrace();
                this.loginView.showToastAndShake("数据异常");
            }
        } else {
            this.loginView.showToastAndShake(result.getMsg());
        }
    }
}
