/*
 * Has one no-argument method, so an anonymous class or lambda fits.
 */
package com.c3733.sdk.core.widget;

/**
 * 确认对话框的确定回调
 */
public interface OnConfirmListener {

	void onConfirm();
}
