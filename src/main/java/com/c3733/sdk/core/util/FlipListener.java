package com.c3733.sdk.core.util;

/**
 * 手机翻转监听
 */
public interface FlipListener {

	/**
	 * 翻转一次：正面朝上 → 朝下 → 再朝上
	 */
	void onFlip();
}
