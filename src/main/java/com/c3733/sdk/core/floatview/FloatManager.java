/*
 * Keeps the floating icon and the bottom remove zone as two application windows and drives their
 * life cycle. show() builds the views and layout params on first use, restores the saved position
 * clamped to the screen, and adds both windows with the icon hidden. remove() detaches them and
 * nulls every view and param, so the next show() rebuilds them. During a drag, FloatIconView calls
 * moveTo on each step, then onDropCheck and onDragEnd on release. Snapping to the edge happens
 * through a delayed message 1 on hideHandler, which each scheduler here removes first so only one
 * is pending, and flips toggle the icon through FloatStateListener.
 */
package com.c3733.sdk.core.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.util.FlipDetector;
import com.c3733.sdk.core.util.FlipListener;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.utils.PreferenceHelper;

/**
 * 悬浮窗管理器：负责悬浮窗的生命周期、位置、自动隐藏
 */
@SuppressLint("InlinedApi")
public final class FloatManager implements FloatDragCallback, FloatLifecycle {

    Activity activity;

    /** 屏幕、图标、系统窗口 */
    int screenWidth;
    private int screenHeight;
    private int iconSize;
    private WindowManager windowManager;

    /** 悬浮窗视图 */
    FloatIconView iconView;
    RemoveZoneView removeView;
    private TipDialogView tipDialog;

    /** 系统布局参数 */
    WindowManager.LayoutParams iconParams;
    private WindowManager.LayoutParams removeParams;

    /** 自动隐藏状态 */
    boolean flipToggleEnabled = false;
    /**
     * True after hideToEdge and false after hideIcon; FloatStateListener and TipActions read it to
     * decide whether to show or hide.
     */
    boolean iconVisible;
    /**
     * Time of the last flip toggle, written by FloatStateListener; it is 0 at start, so the first
     * flip is never throttled.
     */
    long lastActionTime;

    /**
     * Runs the delayed snap; it reads screenWidth, iconParams, iconView and removeView straight
     * from this manager.
     */
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new FloatHideHandler(this);

    /** 监听器 */
    private boolean inRemoveZone;
    private FlipListener stateListener = new FloatStateListener(this);

    /**
     * Registers the flip listener on the shared detector; remove() sets it back to null and show()
     * registers it again.
     */
    public FloatManager(Activity activity) {
        this.activity = activity;

        /**
         * 尺寸
         */
        screenWidth = CoreHelper.getScreenWidth(activity);
        screenHeight = CoreHelper.getScreenHeight(activity);

        /**
         * 注册监听
         */
        FlipDetector.getInstance().setListener(stateListener);
    }

    @Override
    public final void show() {

        /**
         * 创建视图
         */
        if (iconView == null) {
            // iconSize is copied only here, so it stays 0 until the first show() creates the icon
            // view.
            iconView = new FloatIconView(activity);
            iconView.setCallback(this);
            iconSize = iconView.getIconSize();
        }
        if (removeView == null) {
            removeView = new RemoveZoneView(activity);
            removeView.setVisibility(View.GONE);
        }

        /**
         * 创建布局
         */
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        if (iconParams == null) {

            /**
             * 图标
             */
            iconParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    PixelFormat.RGBA_8888);
            iconParams.gravity = Gravity.LEFT | Gravity.TOP;
            // onDragEnd stores the position under the same two keys.
            iconParams.x = PreferenceHelper.readInt(activity, "sdk_config", "position_x");
            iconParams.y = PreferenceHelper.readInt(activity, "sdk_config", "position__y");
            // Only the far side is clamped: with a 1080 px width and a 180 px icon, a saved x of
            // 1000 becomes 900.
            if (iconParams.x > screenWidth - iconSize) {
                iconParams.x = screenWidth - iconSize;
            }
            if (iconParams.y > screenHeight - iconSize) {
                iconParams.y = screenHeight - iconSize;
            }
        }
        if (removeParams == null) {

            /**
             * 删除区
             */
            removeParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    PixelFormat.RGBA_8888);
            removeParams.gravity = Gravity.BOTTOM;
        }

        /**
         * 添加
         */
        FlipDetector.getInstance().setListener(stateListener);
        // The icon window is added hidden; showIcon, as called by hideToEdge, makes it appear.
        iconView.hideIcon();
        try {
            // addView errors, such as adding a view that an earlier show() already added, are only
            // logged.
            windowManager.addView(removeView, removeParams);
            windowManager.addView(iconView, iconParams);
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    @Override
    public final void moveTo(int x, int y) {
        // Any drag step shows the zone; onDragEnd, hideIcon and the snap handler hide it again.
        if (removeView.getVisibility() != View.VISIBLE) {
            removeView.setVisibility(View.VISIBLE);
        }
        iconParams.x = x;
        iconParams.y = y;
        windowManager.updateViewLayout(iconView, iconParams);
        // The hit test uses the icon's centre: x = 300 with a 180 px icon tests cx = 390.
        int cx = x + iconSize / 2, cy = y + iconSize / 2;
        if (removeView.updateHover(cx, cy)) {
            // Haptic feedback fires only on crossing the zone boundary, once on entry and once on
            // exit, not on every move inside it.
            if (!inRemoveZone) {
                removeView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            inRemoveZone = true;
        } else {
            if (inRemoveZone) {
                removeView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            inRemoveZone = false;
        }
    }

    @Override
    public final void remove() {

        /**
         * 删除视图
         */
        if (windowManager != null && iconView != null) {
            iconView.releaseMenu();
            try {
                windowManager.removeView(removeView);
                windowManager.removeView(iconView);
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }

        /**
         * 置空
         */
        windowManager = null;
        // Nulling forces show() to build fresh views and params next time; tipDialog and the
        // handler are not cleared.
        iconView = null;
        removeView = null;
        iconParams = null;
        removeParams = null;

        /**
         * 监听
         */
        FlipDetector.getInstance().setListener(null);
        System.gc();
    }

    @Override
    public final void hideToEdge() {
        iconView.showIcon();
        // Replaces any pending snap, so the snap fires 400 ms after this call.
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 400);
        removeView.setVisibility(View.GONE);
        iconVisible = true;
    }

    public final void hideIcon() {
        removeView.setVisibility(View.GONE);
        // Unlike the direct view hide in onDropCheck, this also clears iconVisible, so a later
        // flip shows the icon again.
        iconView.hideIcon();
        iconVisible = false;
    }

    @Override
    public final void cancelAutoHide() {
        hideHandler.removeMessages(1);
    }

    /**
     * 拖动或点击结束
     */
    @Override
    public final void onDragEnd() {

        /**
         * 延时贴边并播放回弹
         */
        hideHandler.removeMessages(1);
        // Restarts the 400 ms snap delay from the end of this touch.
        hideHandler.sendEmptyMessageDelayed(1, 400);
        removeView.setVisibility(View.GONE);
        // The touch is over, so a later tap without a drag is no drop on the zone
        inRemoveZone = false;
        int w = iconView.getIconSize();
        // The bounce direction uses the same centre split as FloatHideHandler, so the icon bounces
        // inward from the edge it will snap to.
        boolean left = iconParams.x < (screenWidth - w) / 2;
        iconView.playBounce(left);

        /**
         * 记忆位置
         */
        PreferenceHelper.write(activity, "sdk_config", "position_x", iconParams.x);
        PreferenceHelper.write(activity, "sdk_config", "position__y", iconParams.y);
    }

    @Override
    public final void onDropCheck() {

        /**
         * 删除图标
         */
        if (inRemoveZone) {
            // From the first drop on the zone onward, flips may toggle the icon.
            flipToggleEnabled = true;
            // Defaults to true, so the tip shows until the user ticks its don't-show box and
            // confirms.
            boolean show = PreferenceHelper.readBoolean(activity, "sdk_config", "show_hide_float_tip", true);
            if (!show) {
                hideIcon();
            } else {
                if (tipDialog == null) {
                    tipDialog = new TipDialogView(activity);
                    tipDialog.setCallback(new TipActions(this));
                }
                // Only the view is hidden here; iconVisible is left as it was, and
                // TipActions.onTipClosed reads it to decide whether to bring the icon back.
                iconView.hideIcon();
                tipDialog.show();
            }
        }
    }

    @Override
    public final void onScreenChanged() {
        // The side the icon is on, judged against the width before the change
        boolean left = iconParams.x < screenWidth / 2;

        /**
         * 重置屏幕尺寸
         */
        screenWidth = CoreHelper.getScreenWidth(activity);
        screenHeight = CoreHelper.getScreenHeight(activity);

        /**
         * 修正图标位置
         */
        int y = iconParams.y;
        // Snaps x to the edge it was on and clamps y. From 1080 to 1920 wide with a 180 px icon,
        // x = 900 on the right edge becomes 1740.
        int x = left ? 0 : screenWidth - iconSize;
        y = y > screenHeight - iconSize ? screenHeight - iconSize : y;

        /**
         * 更新位置
         */
        iconParams.x = x;
        iconParams.y = y;
        windowManager.updateViewLayout(iconView, iconParams);

        /**
         * 延时隐藏
         */
        hideHandler.removeMessages(1);
        // A new snap is queued 400 ms out for the moved icon.
        hideHandler.sendEmptyMessageDelayed(1, 400);
    }

    @Override
    public final void hideRemoveZone() {
        removeView.setVisibility(View.GONE);
    }

}
