package com.c3733.sdk.core.floatview;

/**
 * 拖动行为回调
 */
public interface FloatDragCallback {

    /**
     * 移动
     */
    void moveTo(int x, int y);

    /**
     * 拖动或点击结束
     */
    void onDragEnd();

    /**
     * 松手时检查是否在删除区
     */
    void onDropCheck();

    /**
     * 屏幕配置变化
     */
    void onScreenChanged();

    /**
     * 隐藏删除区
     */
    void hideRemoveZone();

    /**
     * 取消延时贴边
     */
    void cancelAutoHide();
}
