/*
 * Payment outcome callback: success with PaymentInfo, cancel, or an error with a message.
 */
package com.c3733.sdk.listener;

public interface OnPaymentListener {

	void paySuccess(PaymentInfo info);

	void payCancel();

	void payError(String msg);
}
