// Stand-in for the game-speed native library, which can't be had here: it keeps the level last set instead of changing the game's clock.
package com.lion.tools.app;

public final class speed {

	/** 最近一次设置的变速级别 */
	public static int level = 1;

	private speed() {
	}

	public static void a(int level) {
		speed.level = level;
	}
}
