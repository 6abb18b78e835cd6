package com.dorrenix.minifc.miniawt;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The back buffer the desktop draws into; it exists once the display has shown the desktop.
 */
public final class Screen {
	/** 0: portrait, 1: landscape */
	public static int orientation;

	public Image image;
	public Graphics graphics;

	final void setSize(int width, int height) {
		// The image is replaced only on a real size change. Orientation and Metrics are updated on
		// every call.
		if (image == null || image.getWidth() != width || image.getHeight() != height) {
			image = Image.createImage(width, height);
			graphics = image.getGraphics();
		}
		// A square screen counts as portrait.
		orientation = width > height ? 1 : 0;
		Metrics.setScreenSize(width, height);
	}
}
