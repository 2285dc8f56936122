/*
 * Tracks WebPanel's slide animation: it sets panel.animating for the animation's duration, so
 * hidePanel ignores repeat requests, and it closes the panel's dialog when the slide-out ends.
 */
package com.c3733.sdk.core.floatview;

import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {

    private WebPanel panel;

    PanelAnimationListener(WebPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        panel.animating =false;
        // 退出登录后面板已释放，对话框已关闭
        if (panel.dialog != null) {
            panel.dialog.dismiss();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        panel.animating = true;
    }
}
