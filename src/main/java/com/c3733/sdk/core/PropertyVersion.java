/*
 * Lazily creates a single Version on the first getInstance and parses its fields from the JSON in
 * the "/properties" resource; when that resource is missing or the parse throws, the fields are
 * left unparsed and the error is logged.
 */
package com.c3733.sdk.core;

import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.util.ResourceUtil;
import com.c3733.sdk.entity.Version;

import org.json.JSONObject;

public final class PropertyVersion extends Version {
	
	private static PropertyVersion instance;
	
	private PropertyVersion() {
		String content = ResourceUtil.readResource("/properties");
		if(content != null) {
			try {
				parseVersion(new JSONObject(content));
			} catch (Exception e) {
				LogUtil.error(e);
			}
		}
	}
	
	public static PropertyVersion getInstance() {
		if(instance == null) {
			instance = new PropertyVersion();
		}
		return instance;
	}

}
