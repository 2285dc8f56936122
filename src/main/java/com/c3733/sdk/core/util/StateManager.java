/*
 * Answers whether the device has any camera through a static check. The shared instance also keeps
 * a list of StateListeners.
 */
package com.c3733.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照入口的状态：设备有没有相机
 */
public final class StateManager {

	private static final StateManager INSTANCE = new StateManager();

	private final List<StateListener> listeners = new ArrayList<StateListener>();

	private StateManager() {
	}

	public static StateManager getInstance() {
		return INSTANCE;
	}

	public void addListener(StateListener listener) {
		listeners.add(listener);
	}

	public static boolean isSupported(Context context) {
		// FEATURE_CAMERA_ANY is true for a front, back or external camera alike.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}
}
