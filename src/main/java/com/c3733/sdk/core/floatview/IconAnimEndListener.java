/*
 * Clears the view's snapAnimator when a snap animation ends, so FloatIconView.snapToEdge can start
 * another; start, repeat and cancel events are ignored.
 */
package com.c3733.sdk.core.floatview;

import android.animation.Animator;

/**
 * 贴边动画结束后清除引用
 */
final class IconAnimEndListener implements Animator.AnimatorListener {

    private FloatIconView owner;

    IconAnimEndListener(FloatIconView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A cancel is followed by an end event, so cancelled snaps are cleared too.
        owner.snapAnimator = null;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }
}
