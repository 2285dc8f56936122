package com.c3733.sdk.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.c3733.sdk.GameSDK;

public final class LightBroadcastManager {

	private static final LightBroadcastManager instance = new LightBroadcastManager();

	public static LightBroadcastManager getInstance() {
		return instance;
	}

	public boolean sendBroadcast(Intent intent) {
		return LocalBroadcastManager.getInstance(GameSDK.defaultSDK().getContext()).sendBroadcast(intent);
	}
}
