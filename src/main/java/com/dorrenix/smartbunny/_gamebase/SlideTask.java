/*
 * One widget move for TweenRunner: the start point taken from the widget, the end point and a done
 * flag.
 */
package com.dorrenix.smartbunny._gamebase;

import unnamed.Widget;

public class SlideTask {
	public boolean done; 
	public Widget target; 
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	
	public SlideTask(Widget target, int x, int y) {
		this.done  = false;
		this.target = target;
		this.startX = target.x;
		this.startY = target.y;
		endX = x;
		endY = y;
	}

	public SlideTask() {
	}
}
