/*
 * Holds the SDK's settings for the whole run. The constructor reads the ids from the manifest and
 * creates the CoreHelper. InitCallback and GameInfoCallback later fill the rates, app code,
 * gift-tab flag and app name.
 */
package com.c3733.sdk.core.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.c3733.sdk.core.util.LogUtil;

/**
 * The SDK's settings: the ids from the host app's manifest meta-data (SDK_APP_ID, SDK_CLIENT_ID,
 * SDK_CLIENT_KEY, SDK_AGENT_ID), what init and the game info bring, and the session id.
 */
public final class SdkParam {

	/**
	 * Each of the four ids is "" when its key is missing and null when the package lookup fails.
	 */
	public String appId;
	public String clientId;
	public String clientKey;
	public String agentId;

	public String appName;
	public String appCode;
	public String sessionId;

	/** 平台币比例：1元可换的平台币 */
	public int platformCoinRate;
	/** 游戏币比例：1元可换的游戏币 */
	public int gameCoinRate;
	/**
	 * True only when init's "c" is 1.
	 */
	public boolean hideGiftTab;

	public CoreHelper coreHelper;

	public SdkParam(Context context) {
		// Created before the manifest lookup, so it exists even when that lookup fails.
		coreHelper = new CoreHelper(context);
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// An app with no meta-data at all reads every key as empty.
			meta = meta == null ? Bundle.EMPTY : meta;
			appId = metaString(meta, "SDK_APP_ID");
			clientId = metaString(meta, "SDK_CLIENT_ID");
			clientKey = metaString(meta, "SDK_CLIENT_KEY");
			agentId = metaString(meta, "SDK_AGENT_ID");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(e);
		}
	}

	/**
	 * A number in the manifest arrives as an Integer, so any value is read as text.
	 */
	private static String metaString(Bundle meta, String key) {
		Object value = meta.get(key);
		// A manifest value of 1001 arrives as an Integer and is stored as "1001".
		return value == null ? "" : value.toString();
	}
}
