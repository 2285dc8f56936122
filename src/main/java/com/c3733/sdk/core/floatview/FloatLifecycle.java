package com.c3733.sdk.core.floatview;

/**
 * 显示生命周期
 */
public interface FloatLifecycle {

    /**
     * 显示
     */
    void show();

    /**
     * 删除
     */
    void remove();

    /**
     * 显示图标并延时贴边
     */
    void hideToEdge();
}
