/*
 * Moves the icon window to each animated x value of the release slide at the fixed y, and calls
 * onDragEnd on the frame equal to targetX.
 */
package com.c3733.sdk.core.floatview;

import android.animation.ValueAnimator;

/**
 * 动画更新
 */
final class IconDragUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private FloatIconView owner;

    private final int targetX;
    private final int touchY;

    IconDragUpdateListener(FloatIconView owner, int targetX, int y) {
        this.owner = owner;
        this.targetX = targetX;
        this.touchY = y;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (owner.callback != null) {
            // This is an exact float match; the last frame of a ValueAnimator lands on the end
            // value given to ofFloat.
            if (value == targetX) {
                owner.callback.onDragEnd();
            } else {
                owner.callback.moveTo((int) value, touchY);
            }
        }
    }
}
