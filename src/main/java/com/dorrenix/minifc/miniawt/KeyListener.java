package com.dorrenix.minifc.miniawt;

/**
 * KeyListener listens to the key events of a component.
 */
public interface KeyListener {
	/**
	 * Key event.
	 * @param source Component that received the event
	 * @param type 1 when the key is pressed, 0 when it is released
	 * @param keyCode the key: letters as upper-case character codes, digits, space, 27 (Esc), 127 (Delete)
	 */
	void keyEvent(Component source, int type, int keyCode);
}
