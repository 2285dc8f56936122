package com.c3733.sdk.core.util;

/**
 * StateManager 的监听者
 */
public interface StateListener {
}
