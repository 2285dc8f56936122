/*
 * Draws the floating icon and turns raw touches into taps, drags and edge snaps. A touch that
 * never passes the system slop is a tap: onClick opens a FloatPanel or a WebPanel and hides the
 * icon until that dialog is dismissed. A longer touch moves the window through the
 * FloatDragCallback and, on release, slides x to the nearer screen edge before onDragEnd runs.
 * snapToEdge shifts the image half off its window, one snap at a time, tracked in snapAnimator.
 * Every callback call is skipped while no callback is set.
 */
package com.c3733.sdk.core.floatview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.c3733.sdk.core.FlagConfig;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.view.BaseView;

/**
 * 悬浮图标视图
 */
public final class FloatIconView extends BaseView implements DialogInterface.OnDismissListener, View.OnTouchListener {

    private ImageView iconImage;
    private int iconSize;

    /** 拖拽处理 */
    private PointF downPoint;
    /**
     * True once the finger has moved at least the touch slop from downPoint since ACTION_DOWN; on
     * ACTION_UP it decides between a tap and a drag.
     */
    private boolean dragged;

    /** 菜单处理 */
    private WebPanel menu;
    /**
     * When showUserCenter last ran; it is 0 at start, so the first WebPanel open always loads the
     * user center.
     */
    private long lastMenuTime;
    /**
     * Time of the last accepted click, used by the 500 ms debounce in onClick.
     */
    private long lastClickTime;

    private FloatPanel menuDialog;

    /** 监听 */
    FloatDragCallback callback;
    /**
     * Non-null while a snap runs; snapToEdge starts nothing new until IconAnimEndListener sets it
     * back to null.
     */
    ObjectAnimator snapAnimator;

    /**
     * Both the image layout and the gesture code depend on iconSize. initParams must set it before
     * initView runs, or the image gets a 0×0 layout.
     */
    public FloatIconView(Context context) {
        super(context);
    }

    @Override
    protected final void bindListeners() {
        iconImage.setOnClickListener(this);
        iconImage.setOnTouchListener(this);
    }

    @Override
    protected final void initView(Context context) {

        /**
         * 图标
         */
        iconImage = new ImageView(context);
        iconImage.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        iconImage.setId(0x00010001);
        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImage.setImageBitmap(ImageCache.loadBitmap("float_icon"));
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
        addView(iconImage, iconLp);
    }

    public final void setCallback(FloatDragCallback callback) {
        this.callback = callback;
    }

    public final void playBounce(boolean left) {
        // One tenth of the icon, inward from the side: with a 180 px icon, the image goes 18 px
        // toward the centre and back.
        float tx = left ? iconSize / 10 : -iconSize / 10;
        ObjectAnimator animator = ObjectAnimator.ofFloat(iconImage, "translationX", 0, tx, 0);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public final int getIconSize() {
        return iconSize;
    }

    @Override
    protected final void initData(Context context) {

    }

    public final void snapToEdge(boolean left) {
        if (snapAnimator == null) {
            // Half the icon off the side: with a 180 px icon, the image shifts 90 px left or right
            // of its window.
            float tx = left ? -iconSize / 2 : iconSize / 2;
            snapAnimator = ObjectAnimator.ofFloat(iconImage, "translationX", 0, tx);
            snapAnimator.setDuration(200);
            snapAnimator.setInterpolator(new LinearInterpolator());
            snapAnimator.addListener(new IconAnimEndListener(this));
            snapAnimator.start();
        }
    }

    public final void showIcon() {
        setVisibility(View.VISIBLE);
        iconImage.startAnimation(CoreHelper.createScaleAnimation(0, 1, 0, 1, 300, false, 0, Animation.RESTART));
    }

    @Override
    protected final void initParams(Context context) {

        /**
         * 图标尺寸
         */
        iconSize = dp2px(60);
        downPoint = new PointF();
    }

    public final void hideIcon() {
        setVisibility(View.GONE);
    }

    /**
     * Releases the web menu. FloatManager.cancelAutoHide cancels the snap timer separately.
     */
    public final void releaseMenu() {
        if (menu != null) {
            menu.release();
        }
    }

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        // Taps within 500 ms of the last accepted one are ignored; lastClickTime only moves
        // forward when a tap is accepted.
        if (now - lastClickTime >= 500) {
            lastClickTime = now;
            // The flag picks the panel; each panel object is made once and reused on later taps.
            if (FlagConfig.getInstance().enabled) {
                if (menuDialog == null) {
                    menuDialog = new FloatPanel(getContext());
                }
                menuDialog.show();
                // onDismiss below brings the icon back, so the icon stays gone only while a panel
                // is open.
                menuDialog.setOnDismissListener(this);
                setVisibility(View.GONE);
            } else {
                if (menu == null) {
                    menu = new WebPanel(getContext());
                }
                now = System.currentTimeMillis();
                // 25 minutes in milliseconds; within that window the menu is shown again without
                // calling showUserCenter.
                if (now - lastMenuTime >= 25 * 60 * 1000) {
                    lastMenuTime = System.currentTimeMillis();
                    menu.showUserCenter();
                }
                menu.show();
                menu.setOnDismissListener(this);
                setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        // The callback is told first, so it can re-read the screen size and move the icon before
        // the view's own handling.
        if (callback != null) {
            callback.onScreenChanged();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.hideRemoveZone();
        }
        showIcon();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true below consumes every event, so the system never fires the click listener
        // itself; a tap is passed on through performClick on ACTION_UP.
        switch (event.getAction()) {

            /**
             * 按下记录
             */
            case MotionEvent.ACTION_DOWN:

                /**
                 * 拖动状态
                 */
                dragged = false;

                /**
                 * 记录点
                 */
                downPoint.x = event.getRawX();
                downPoint.y = event.getRawY();

                /**
                 * 重置动画
                 */
                if (snapAnimator != null) {
                    // A cancel also reports an end to IconAnimEndListener, which clears
                    // snapAnimator so the next snap can start.
                    snapAnimator.cancel();
                }
                // A pending delayed snap is dropped so it cannot fire in the middle of this touch.
                if (callback != null) {
                    callback.cancelAutoHide();
                }

                /**
                 * 重置偏移
                 */
                iconImage.setTranslationX(0);
                break;

            /**
             * 更新位置
             */
            case MotionEvent.ACTION_MOVE:

                /**
                 * 移动中
                 */
                if (dragged) {
                    if (callback != null) {
                        // Centres the icon under the finger: a raw point of (500, 800) with a 180
                        // px icon moves the window to (410, 710).
                        int x = (int) (event.getRawX() - iconSize / 2);
                        int y = (int) (event.getRawY() - iconSize / 2);
                        callback.moveTo(x, y);
                    }
                    break;
                }

                /**
                 * 是否移动
                 */
                PointF movePoint = new PointF(event.getRawX(), event.getRawY());
                float distance = CoreHelper.distance(downPoint, movePoint);
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (distance >= slop) {
                    dragged = true;
                }
                break;

            /**
             * 动画归位
             */
            case MotionEvent.ACTION_UP:

                /**
                 * 校准删除区
                 */
                if (callback != null) {
                    // Runs before the tap test, so it sees the hover state left by the last moveTo
                    // of this touch.
                    callback.onDropCheck();
                }

                if (!dragged) {

                    /**
                     * 未拖动则视为点击
                     */
                    iconImage.performClick();
                    if (callback != null) {
                        callback.onDragEnd();
                    }
                    break;
                }
                int x = (int) (event.getRawX() - iconSize / 2);
                int y = (int) (event.getRawY() - iconSize / 2);
                int w = getScreenWidth();
                // Picks the edge by the icon's centre: on a 1080 px screen with a 180 px icon, x
                // above 450 goes to 1080, otherwise to 0.
                int targetX = x > w / 2 - iconSize / 2 ? w : 0;

                /**
                 * 动画移动到屏幕边缘
                 */
                ValueAnimator animator = ValueAnimator.ofFloat(x, targetX);
                animator.setDuration(300);
                // y stays fixed during the slide; only x is animated from the release point to
                // targetX.
                animator.addUpdateListener(new IconDragUpdateListener(this, targetX, y));
                animator.start();
                break;
        }
        return true;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Any focus change, gained or lost, hides the remove zone.
        if (callback != null) {
            callback.hideRemoveZone();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
