package com.dorrenix.minifc.miniawt;

/**
 * A rectangle of the screen that receives input: the source of pointer and key events.
 */
public class Component {
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean visible = true;

	/** True when the point (px, py), in the same coordinates as x and y, lies inside. */
	public final boolean contains(int px, int py) {
		// The right and bottom edges are exclusive; with x 0 and width 30, columns 0 to 29 are
		// inside.
		return px >= x && py >= y && px < x + width && py < y + height;
	}
}
