/*
 * Keeps the FloatPanel it is given while registered as a StateListener with StateManager.
 */
package com.c3733.sdk.core.floatview;

import com.c3733.sdk.core.util.StateListener;

final class PanelListener implements StateListener {

    private FloatPanel panel;

    PanelListener(FloatPanel view) {
        panel = view;
    }
}
