package com.c3733.sdk.core.account;

/**
 * One payment record, as RecordListCallback fills it and RecordDetailView shows it.
 */
public final class AccountInfo {
	public String nickname;		// 金额
	public String phone;		// 时间戳（秒）
	public String userId;		// 订单号
	public String avatarUrl;	// 支付方式
}
