/*
 * Plain holder with public fields and no behaviour; every value, even amount and time, is kept as
 * text.
 */
package com.c3733.sdk.core.account;

/**
 * One payment record, as RecordListCallback fills it and RecordDetailView shows it.
 */
public final class AccountInfo {
	public String amount;		// 金额
	public String time;		// 时间戳（秒）
	public String orderId;		// 订单号
	public String payType;		// 支付方式
}
