package com.dorrenix.minifc.miniawt;

/**
 * Scales the sizes of the 240x320 design to the screen in use.
 */
public final class Metrics {
	/** screen size against the design size, in percent */
	public static int percent = 100;

	public static int scale(int value) {
		return value * percent / 100;
	}

	static void setScreenSize(int width, int height) {
		int w = Math.min(width, height), h = Math.max(width, height);
		// Sizes are oriented to portrait first, and the smaller ratio is used so the design fits
		// both ways. For 480x800, min(200, 250) gives 200. The result is never below 1.
		percent = Math.max(1, Math.min(w * 100 / 240, h * 100 / 320));
	}
}
