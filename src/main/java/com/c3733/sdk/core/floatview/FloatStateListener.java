/*
 * Toggles the icon on each flip event, but only after a drop on the remove zone has enabled it,
 * and at most once every 2000 ms.
 */
package com.c3733.sdk.core.floatview;

import com.c3733.sdk.core.util.FlipListener;

/**
 * 切换悬浮图标的显示状态（两次切换至少间隔 2 秒）
 */
final class FloatStateListener implements FlipListener {

    private FloatManager owner;

    /**
     * 初始化
     */
    FloatStateListener(FloatManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onFlip() {
        if (owner.flipToggleEnabled && System.currentTimeMillis() - owner.lastActionTime >= 2000) {
            if (owner.iconVisible) {
                owner.hideIcon();
            } else {
                owner.hideToEdge();
            }
            // lastActionTime moves only when a toggle happens.
            owner.lastActionTime = System.currentTimeMillis();
        }
    }
}
