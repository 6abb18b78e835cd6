/*
 * Mutable pair of integer coordinates, set to 0, 0 on creation.
 */
package com.dorrenix.smartbunny._gamebase;

public final class Position {
	public int posX;
	public int posY;
	
	public Position() {
		setPosition(0, 0);
	}
	
	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}
}
