package com.dorrenix.minifc.miniawt;

/**
 * PointerListener is a class that listens to pointer events of a component.
 */
public interface PointerListener {
	 /**
    * Pointer event. 
    * <p>
    * Generic app demo will handle button press through this interface.
    * 
    * @param source Component that received the event
    * @param type Type of the pointer event
    * @param x X position of the point
    * @param y Y position of the point
    */
	void onPointer(Component source, int type, int x, int y);
}
