/*
 * Handler that treats every message the same way, whatever its code: it hides the remove zone and
 * slides the icon half off its nearer side.
 */
package com.c3733.sdk.core.floatview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 隐藏指示图标
 */
final class FloatHideHandler extends Handler {

    private FloatManager owner;

    /**
     * 初始化
     */
    FloatHideHandler(FloatManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (owner.removeView != null) {
            owner.removeView.setVisibility(View.GONE);
        }
        if (owner.iconView != null) {
            int w = owner.iconView.getIconSize();
            // Compares against half the free width: at 1080 px wide with a 180 px icon, x < 450
            // counts as the left side.
            boolean left = owner.iconParams.x < (owner.screenWidth - w) / 2;
            owner.iconView.snapToEdge(left);
        }
    }
}
