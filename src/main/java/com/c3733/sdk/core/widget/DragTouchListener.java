/*
 * Touch handler for LogFloatView's drag button that moves the floating window up and down with the
 * finger. It writes the owner's touchStart, dragging and layoutParams fields directly and applies
 * each move with windowManager.updateViewLayout, so the owner must have been shown first.
 */
package com.c3733.sdk.core.widget;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.c3733.sdk.core.account.CoreHelper;

/**
 * 拖动监听
 */
final class DragTouchListener implements View.OnTouchListener {

    private LogFloatView owner;
    
    DragTouchListener(LogFloatView owner) {
        this.owner = owner;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {// 手指滑动屏幕事件的所有动作
        
            case MotionEvent.ACTION_DOWN:  // 手指按压屏幕活动
                owner.touchStart.x = event.getRawX();
                owner.touchStart.y = event.getRawY();
                owner.dragging = false;  
                
                break;
                
            case MotionEvent.ACTION_MOVE:
                if (owner.dragging) {  // 已进入拖动状态
                    // Only the vertical change since the last event is added before the reference
                    // point is reset. For example, rawY moving from 300 to 312 shifts the window
                    // down 12px.
                    owner.layoutParams.y += (int) (event.getRawY() - owner.touchStart.y);
                    owner.touchStart.y = event.getRawY();  // 更新参考点
                    owner.windowManager.updateViewLayout(owner, owner.layoutParams);
                    owner.logList.onTouchEvent(event); // 把事件转发给日志列表
                } else {  // 移动超过阈值才进入拖动状态
                    PointF current = new PointF(event.getRawX(), event.getRawY());
                    // The slop distance counts horizontal movement too, even though only y is ever
                    // applied.
                    if (CoreHelper.distance(owner.touchStart, current) >= ViewConfiguration.get(owner.getContext()).getScaledTouchSlop()) {
                        owner.dragging = true;
                    }
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this listener.
        return true;
    }
}
