/*
 * Callback that receives the Account tapped in an AccountPopup.
 */
package com.c3733.sdk.core.widget;

import com.c3733.sdk.core.account.Account;

/**
 * 账号选择监听器定义
 */
public interface OnAccountSelectListener {

    public void onAccountSelected(Account account);
}
