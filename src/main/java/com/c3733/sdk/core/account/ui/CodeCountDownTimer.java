/*
 * Runs the 60-second cooldown for QuickRegisterView's send-code button, ticking once a second.
 * Each tick keeps the button unclickable and shows the whole seconds left, and the finish restores
 * its color, clickability and label.
 */
package com.c3733.sdk.core.account.ui;

import android.os.CountDownTimer;

final class CodeCountDownTimer extends CountDownTimer {

	private QuickRegisterView owner;
	
	public CodeCountDownTimer(QuickRegisterView owner) {
		super(60000L, 1000L);
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		owner.sendCodeButton.setTextColor(owner.style.codeButtonTextColor);
		owner.sendCodeButton.setClickable(true);
		owner.sendCodeButton.setText( "获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		owner.sendCodeButton.setClickable(false);
		owner.sendCodeButton.setText(String.format("再次获取(%d)", millisUntilFinished / 1000));
	}
}
