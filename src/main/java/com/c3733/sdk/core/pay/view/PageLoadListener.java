/*
 * A single callback: a type and a page number, which implementers use to fetch records.
 */
package com.c3733.sdk.core.pay.view;

/**
 * Asks for one page of payment records of a type.
 */
public interface PageLoadListener {
	void requestPage(int type, int page);
}
