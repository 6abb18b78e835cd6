package com.dorrenix.minifc.miniawt;

/**
 * PointerPressListener is told where the pointer goes down, before the press is handled.
 */
public interface PointerPressListener {
	/**
	 * Both game scenes implement this as a no-op.
	 */
	void onPointerDown(Component source, int x, int y);
}
