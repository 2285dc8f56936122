/*
 * Three strings from a notice reply; NoticeCallback fills "a", "b" and "c" into code, message and
 * data.
 */
package com.c3733.sdk.core.account;

/**
 * A notice from the server: its code, its title and its text.
 */
public final class ResultInfo {

	public String code;

	public String message;

	public String data;
}
