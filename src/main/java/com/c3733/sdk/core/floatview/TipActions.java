/*
 * Receives the tip dialog's results for FloatManager: a cancel brings the icon back only while
 * iconVisible is true, and a confirm hides the icon and may turn the tip off.
 */
package com.c3733.sdk.core.floatview;

import com.c3733.sdk.utils.PreferenceHelper;

/**
 * 隐藏提示操作
 */
public class TipActions {

    final FloatManager owner;

    TipActions(FloatManager owner) {
        this.owner = owner;
    }

    public void onTipClosed() {
        if (owner.iconVisible) {
            owner.iconView.showIcon();
        }
    }

    public void onTipConfirmed(boolean hide) {
        if (hide) {
            PreferenceHelper.write(owner.activity, "sdk_config", "show_hide_float_tip", false);
        }
        owner.hideIcon();
    }
}
