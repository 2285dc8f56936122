/*
 * Exit dialog callback: onBackGame when the player stays, onExit when they confirm leaving.
 */
package com.c3733.sdk.listener;

public interface OnExitListener {

	void onBackGame();

	void onExit();
}
