/*
 * Holds one process-wide flag, false until load sets it from key "a" of a JSON object; a null
 * object keeps the current value.
 */
package com.c3733.sdk.core;

import com.c3733.sdk.core.util.LogUtil;

import org.json.JSONObject;

public final class FlagConfig {
	
	public boolean enabled;
	
	private static final FlagConfig INSTANCE = new FlagConfig();
	
	private FlagConfig() {
		enabled = false;
	}
	
	public static FlagConfig getInstance() {
		return INSTANCE;
	}

	public static void load(JSONObject json) {
		try {
			if(json != null) {
				// optBoolean gives false when "a" is missing or cannot be read as a boolean.
				INSTANCE.enabled = json.optBoolean("a");
			}
		} catch (Exception e) {
			LogUtil.error(e);
		}
	}
}
