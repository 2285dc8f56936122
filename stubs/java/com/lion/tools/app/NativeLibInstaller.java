// Stand-in for the game-speed native library's installer, which can't be had here: nothing to install, it only holds the speed level.
package com.lion.tools.app;

import android.content.Context;

public final class NativeLibInstaller {

	private static final NativeLibInstaller INSTANCE = new NativeLibInstaller();

	/** 变速倍数，1 为原速，0 表示 0.5 倍 */
	public int speedLevel = 1;

	private NativeLibInstaller() {
	}

	public static NativeLibInstaller getInstance() {
		return INSTANCE;
	}

	public void initAsync(Context context) {
		// The real library is unpacked and loaded here; the stand-in has nothing to load.
	}
}
