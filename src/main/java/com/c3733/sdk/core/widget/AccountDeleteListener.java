/*
 * Reads owner.account only when the user confirms and hands it to owner.popup to remove.
 */
package com.c3733.sdk.core.widget;

/**
 * 确认删除后，通过弹框删除该行的账号
 */
final class AccountDeleteListener implements OnConfirmListener {

	private AccountItemView owner;

	AccountDeleteListener(AccountItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		owner.popup.removeAccount(owner.account);
	}
}
