/*
 * Feeds accelerometer readings to the shared FlipDetector while the float icon is shown. attach
 * must set the activity before show, which gets the SensorManager from it. hide unregisters the
 * detector, and show calls hide first, so calling show twice never registers the detector twice.
 */
package com.c3733.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * 悬浮图标显示期间，把所附着界面的加速度计读数交给 FlipDetector
 */
public final class FloatController {

	private static final FloatController INSTANCE = new FloatController();

	/**
	 * Kept from attach; a later attach replaces it for the next show.
	 */
	private Activity activity;
	private SensorManager sensorManager;

	private FloatController() {
	}

	public static FloatController getInstance() {
		return INSTANCE;
	}

	public FloatController attach(Activity activity) {
		this.activity = activity;
		return this;
	}

	public void show() {
		hide();
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// SENSOR_DELAY_NORMAL is the slowest standard rate, which is enough for a deliberate flip.
		sensorManager.registerListener(FlipDetector.getInstance(), sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void hide() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(FlipDetector.getInstance());
			// Cleared so that a second hide, or the hide at the start of show, does nothing.
			sensorManager = null;
		}
	}
}
