/*
 * Detects a face-up, face-down, face-up sequence from accelerometer z readings and reports each
 * one to a single listener. FloatController registers the shared instance as a sensor listener.
 * State lives in two flags that carry over between readings.
 */
package com.c3733.sdk.core.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 翻转检测：加速度计的 z 轴读数先正面朝上、再朝下、再朝上，记为一次翻转
 */
public final class FlipDetector implements SensorEventListener {

	/** 平放时重力几乎全在 z 轴上，超过此值视为朝上（正值）或朝下（负值） */
	private static final float FLAT_Z = SensorManager.GRAVITY_EARTH * 0.8f;

	/**
	 * One shared detector, so the flip state carries across FloatController show and hide cycles.
	 */
	private static final FlipDetector INSTANCE = new FlipDetector();

	private FlipListener listener;
	private boolean faceUp;
	private boolean faceDown;

	private FlipDetector() {
	}

	public static FlipDetector getInstance() {
		return INSTANCE;
	}

	public void setListener(FlipListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float z = event.values[2];
		// FLAT_Z is about 7.85 m/s². Readings z = 9.8, then -9.8, then 9.8 give one onFlip; each
		// upward reading also clears faceDown for the next flip.
		if (z > FLAT_Z) {
			if (faceDown && listener != null) {
				listener.onFlip();
			}
			faceUp = true;
			faceDown = false;
		} else if (z < -FLAT_Z && faceUp) {
			faceDown = true;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
