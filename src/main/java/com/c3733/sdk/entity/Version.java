/*
 * Version code and name parsed from JSON; missing keys leave opt defaults instead of throwing.
 */
package com.c3733.sdk.entity;

import org.json.JSONObject;

public class Version {

	public int versionCode;
	public String versionName;

	public void parseVersion(JSONObject json) {
		versionCode = json.optInt("versionCode");
		versionName = json.optString("versionName");
	}
}
