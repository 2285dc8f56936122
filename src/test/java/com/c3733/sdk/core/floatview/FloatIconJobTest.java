/*
 * Tests the float icon end to end after login. It drags the icon with synthetic touch events,
 * reads the icon's WindowManager layout params and its image child's translation, fakes phone
 * flips through the shadow sensor manager, and checks the restored position after a new login and
 * after rotation. Each test advances the looper clock before logging in, because CoreApi and the
 * floatview package read that clock.
 */
package com.c3733.sdk.core.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.widget.AgreementCheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Job 20: the float icon after login. The floatview package and CoreApi (its 500 ms login guard) are
 * instrumented so their clock is the looper's.
 */
@Config(instrumentedPackages = {"com.c3733.sdk.core.floatview", "com.c3733.sdk.core.CoreApi"})
public class FloatIconJobTest extends SdkTestCase {

	// Set at the start of the first test; flip() sends events through it.
	private ShadowSensorManager sensors;

	@Test
	public void iconShowsDragsSnapsHidesAndFlips() {
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(manager);
		// Registered before login, so an accelerometer exists from the moment the icon appears.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		advance(1000);
		initAndLogin("player1", "123456");
		advance(1000);
		FloatIconView icon = icon(activity);
		// The icon's size is 60 dp in pixels; for example, at density 3 it is 180.
		int size = (int) (60 * activity.getResources().getDisplayMetrics().density);
		View image = icon.getChildAt(0);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// At rest on the left edge, the image is shifted half its width off screen: translationX
		// is -size/2.
		assertEquals(-size / 2f, image.getTranslationX(), 0.5f);

		// drag to the right half: it flies to the right edge and snaps half off it
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		// Dragged to three quarters of the width, which is in the right half.
		drag(image, w * 3 / 4, h / 3, true);
		advance(1000);
		// On the right edge the image is shifted half its width past it: +size/2.
		assertEquals(size / 2f, image.getTranslationX(), 0.5f);
		// The window's x is at least width minus size, so the icon sits against the right edge.
		assertTrue(params(icon).x >= w - size);

		// saved, and restored inside the screen after logging out and in again
		GameSDK.defaultSDK().logout();
		settle();
		assertNull(icon(activity));
		GameSDK.defaultSDK().login(activity, loginListener);
		// advance(3000) lets the login and the icon's return run through on the looper clock.
		advance(3000);
		icon = icon(activity);
		image = icon.getChildAt(0);
		// The restored x is w - size, and y is the drop point less half the icon. For example,
		// with h = 1920 and size = 180: 640 - 90 = 550.
		assertEquals(w - size, params(icon).x);
		assertEquals(h / 3 - size / 2, params(icon).y);

		// the remove zone: tip, "不再显示" + "隐藏" hides the icon
		drag(image, w / 2, h - size / 2, false);
		Dialog tip = ShadowDialog.getLatestDialog();
		View tipView = tip.getWindow().getDecorView();
		assertNotNull(findText(tipView, "翻一翻隐藏/显示小图标"));
		// Ticking the tip's check box means a later drop on the zone shows no tip.
		findAll(tipView, AgreementCheckBox.class).get(0).performClick();
		click(tipView, "隐藏");
		advance(1000);
		assertEquals(View.GONE, icon.getVisibility());

		// a flip shows it, another within 2 s does not count, one later hides it
		flip();
		assertEquals(View.VISIBLE, icon.getVisibility());
		flip();
		assertEquals(View.VISIBLE, icon.getVisibility());
		advance(2000);
		flip();
		assertEquals(View.GONE, icon.getVisibility());
		advance(2000);
		flip();
		assertEquals(View.VISIBLE, icon.getVisibility());

		// no tip the next time it is dropped on the zone
		advance(1000);
		drag(image, w / 2, h - size / 2, false);
		// The old tip stays closed and the icon hides straight away.
		assertFalse(tip.isShowing());
		assertEquals(View.GONE, icon.getVisibility());

		// with animations off the dropped icon flies to the edge at once; shown by a flip, then tapped:
		// the tap opens the panel and is no drop, so the next flip hides the icon again
		ValueAnimator.setDurationScale(0);
		try {
			advance(2000);
			flip();
			drag(image, w / 2, h - size / 2, false);
			assertEquals(View.GONE, icon.getVisibility());
			advance(2000);
			flip();
			advance(1000);
			// A press and release at one point with no move is a tap.
			touch(image, MotionEvent.ACTION_DOWN, 10, 10);
			touch(image, MotionEvent.ACTION_UP, 10, 10);
			settle();
			// Closes the panel the tap opened.
			ShadowDialog.getLatestDialog().dismiss();
			advance(2000);
			flip();
			// The icon was visible, so this flip hides it; the tap was not taken as a drop.
			assertEquals(View.GONE, icon.getVisibility());
		} finally {
			ValueAnimator.setDurationScale(1);
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void rotationKeepsTheIconOnItsEdge() {
		advance(1000);
		initAndLogin("player1", "123456");
		advance(1000);
		FloatIconView icon = icon(activity);
		// The screen is 360 dp at density 3, so 1080 px wide. x = 800 is past 540, so the fling
		// ends on the right edge.
		drag(icon.getChildAt(0), 800, 600, true);
		// logged in again, the icon is back at the right edge inside the screen
		GameSDK.defaultSDK().logout();
		settle();
		GameSDK.defaultSDK().login(activity, loginListener);
		advance(3000);
		icon = icon(activity);
		// 1080 - 180: the screen width less the 60 dp icon at density 3.
		assertEquals(1080 - 180, params(icon).x);
		// +land swaps the screen to 640 by 360 dp, which is 1920 px wide.
		RuntimeEnvironment.setQualifiers("+land");
		// Delivered to the icon by hand, since only its configuration handling is under test.
		icon.dispatchConfigurationChanged(activity.getResources().getConfiguration());
		// The icon is still on the right edge: 1920 - 180.
		assertEquals(1920 - 180, params(icon).x);
	}

	/** The float icon the SDK added to the activity's window manager, or null. */
	static FloatIconView icon(Activity activity) {
		FloatIconView found = null;
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			// Keeps the last match, so if several icons are listed the final one is returned.
			if (view instanceof FloatIconView) found = (FloatIconView) view;
		}
		return found;
	}

	private static WindowManager.LayoutParams params(View icon) {
		return (WindowManager.LayoutParams) icon.getLayoutParams();
	}

	/** Presses the icon where it is, moves it to (x, y) and lets go; settles the fling if asked. */
	private void drag(View image, int x, int y, boolean fling) {
		// The image's parent is the icon's root view, whose layout params hold the window
		// position.
		WindowManager.LayoutParams at = params((View) image.getParent());
		// The press lands 30 px inside the window origin. MotionEvent.obtain sets raw and local
		// coordinates to the same values, so the code sees these numbers either way.
		touch(image, MotionEvent.ACTION_DOWN, at.x + 30, at.y + 30);
		touch(image, MotionEvent.ACTION_MOVE, at.x + 60, at.y + 60);
		touch(image, MotionEvent.ACTION_MOVE, x, y);
		touch(image, MotionEvent.ACTION_UP, x, y);
		// A fling needs looper time for the move to the edge to run.
		if (fling) advance(1000);
		else settle();
	}

	static void touch(View view, int action, float x, float y) {
		// Under Robolectric, uptimeMillis follows the looper clock, so event times agree with the
		// clock the instrumented code reads.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Face up, face down, face up again. */
	private void flip() {
		// Each value is z acceleration in m/s², with x and y held at 0; the sign tells which way
		// the screen faces.
		for (float z : new float[] {9.8f, -9.8f, 9.8f}) {
			// Timestamps use elapsedRealtimeNanos, the time base of sensor events.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 0, z})
					.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		}
		settle();
	}
}
