/*
 * Payment request fields filled in by the game; toString joins most of them as key=value pairs
 * separated by &.
 */
package com.c3733.sdk.params;

public class PayParams {

	public double amount;
	public String pay_type;
	public String pay_token;
	public String order_id;
	public String serverid;
	public String productname;
	public String productdesc;
	public String attach;
	public String roleid;

	@Override
	public String toString() {
		// pay_token is not included. A null field appears as the text null, and amount uses
		// double's toString, so 6 prints as 6.0.
		return "amount=" + amount + "&pay_type=" + pay_type + "&order_id=" + order_id + "&serverid=" + serverid
				+ "&productname=" + productname + "&productdesc=" + productdesc + "&attach=" + attach
				+ "&roleid=" + roleid;
	}
}
