package com.c3733.sdk.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.floatview.FloatIconView;

import org.junit.Test;

/** The base's hook order: the set-up step runs before the views are built. */
public class BaseViewHooksTest extends SdkTestCase {

	@Test
	public void floatIconShowsAtTheSizeSetUpBeforeItsViews() {
		initAndLogin("player1", "123456");
		FloatIconView icon = null;
		for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (view instanceof FloatIconView && view.isShown()) icon = (FloatIconView) view;
		}
		assertNotNull(icon);
		int size = (int) (60 * activity.getResources().getDisplayMetrics().density + 0.5f);
		View image = icon.getChildAt(0);
		assertEquals(size, image.getWidth());
		assertEquals(size, image.getHeight());
	}
}
