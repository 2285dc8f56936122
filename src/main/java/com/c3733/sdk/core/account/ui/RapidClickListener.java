/*
 * Counts taps on a tip page's logo. A tap more than five seconds after the window start opens a
 * new window with a count of 1. The tenth tap inside one window opens DebugPasswordDialog, unless
 * debug logging is already on, and resets the count to 0.
 */
package com.c3733.sdk.core.account.ui;

import android.view.View;

import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.widget.DebugPasswordDialog;

/**
 * 5秒内连续点击logo 10次时打开调试密码框
 */
final class RapidClickListener implements View.OnClickListener {

    private BaseTipView owner;

    RapidClickListener(BaseTipView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long delta = System.currentTimeMillis() - owner.lastClickTime;

        if (delta > 5 * 1000) {
            owner.lastClickTime = System.currentTimeMillis();
            owner.clickCount = 1;
        } else {
            owner.clickCount++;

            if (owner.clickCount >= 10 && !LogUtil.isDebug) {
                DebugPasswordDialog dpd = new DebugPasswordDialog(owner.getContext());
                dpd.show();
                owner.clickCount = 0;
            }
        }
    }

}
