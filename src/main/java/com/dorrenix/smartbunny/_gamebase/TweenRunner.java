/*
 * Runs queued SlideTask moves to completion in a blocking loop. Each pass steps every unfinished
 * widget toward its end by the chosen tween type, then repaints. Page input stays off throughout
 * and tasks is emptied at the end, so moves must be added again before each call.
 */
package com.dorrenix.smartbunny._gamebase;

import java.util.Vector;

import unnamed.Scene;
import unnamed.Widget;
import unnamed.FrameTimer;
import unnamed.MathUtil;

public final class TweenRunner {
	private Scene page;
	private FrameTimer timer;
	public Vector tasks;
	
	public TweenRunner(Scene page) {
		this.page = page;
		this.timer = new FrameTimer();
		this.tasks = new Vector(4);
	}
	
	public final void runTweens(int tweenType, boolean tDropAllFrame, float tElapsed) {
		this.page.lastSize = 0;
		this.page.inputEnabled = false;
		float totalTime = 0.0f;
		this.timer.tick();
		for( ;; ) {
			this.timer.tick();
			float delta = this.timer.deltaSeconds;
			totalTime += delta;
			// Only the per-pass step is capped at 0.1 seconds; totalTime keeps the uncapped sum
			// used by type 0.
			if( delta>0.1f ) {
				delta = 0.1f;
			}
			boolean reRun = false;
			Widget target;
			// A pass that finds every task done leaves reRun false and ends the loop.
			for( int i=this.tasks.size()-1; i>=0; i-- ) {
				SlideTask task = (SlideTask)this.tasks.elementAt(i);
				if(task.done) {
					continue;
				}
				reRun = true;
				target = task.target;
				int curX = target.x;
				int curY = target.y;
				int endX = task.endX;
				int endY = task.endY;
				int deltaX = endX - curX;
				int deltaY = endY - curY;			
				int gapX = Math.abs(deltaX);
				int gapY = Math.abs(deltaY);
				// Zero gaps make the snap below move each task to its end on the first pass.
				if( tweenType==-1 ) {
					// Skip the animation and jump to final position
					gapX = 0;
					gapY = 0;
				} else if( tweenType==2 ) {
					// Move by a sixteenth of the remaining gap, at least one pixel
					target.x += MathUtil.sign(deltaX) * Math.max(gapX >> 4, 1);
					target.y += MathUtil.sign(deltaY) * Math.max(gapY >> 4, 1);						
				} else if( tweenType==0 ) {
					// Interpolates linearly from the start over 0.2 seconds of total time; for
					// example, at 0.05 seconds a move from 0 to 100 sits at 25.
					float percent = (totalTime>=0.2f)? 1.0f : (totalTime / 0.2f);
					target.x = (int)(task.startX + percent * (task.endX-task.startX));
					target.y = (int)(task.startY + percent * (task.endY-task.startY));
				} else if( tweenType==1 ) {
					
				} else if( tweenType==3 ) {
					// Moves ten times the remaining distance per second of the capped delta, at
					// least one pixel; for example, 50 pixels left at 0.05 seconds moves 25.
					int cx = (int)(deltaX * delta * 10.0f); 
					int cy = (int)(deltaY * delta * 10.0f);
					if ( deltaX!=0 && cx==0 ) cx = MathUtil.sign(deltaX);
					if ( deltaY!=0 && cy==0 ) cy = MathUtil.sign(deltaY);
					target.x += cx;
					target.y += cy;					
				}
				// Snap to the end position once close enough
				if( gapX < target.width>>1 && gapY < target.height>>1) {
					target.moveTo(endX, endY);
					task.done = true;
				}
			}
			Scene.repaint();
			if( !reRun ) {
				break;
			}
		}
		// Tasks are cleared and input restored only after every task has finished.
		this.tasks.removeAllElements();
		this.page.inputEnabled = true;
		this.page.lastSize = 0;
	}	
}
