package com.dorrenix.minifc.miniawt;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Frame;
import unnamed.FrameTimer;
import unnamed.InputController;
import unnamed.Scene;
import unnamed.Skin;

/**
 * The application's full-screen canvas: shows one scene over the background and the
 * control bar, runs the frame loop and hands pointer and key input to the scene.
 */
public final class Desktop extends Canvas implements Runnable {
	public final Screen screen = new Screen();
	public final FrameTimer timer = new FrameTimer();
	public Frame background;
	/** 1: the background is stretched over the screen; else it is drawn at the top left */
	public int backgroundMode;

	private Scene scene;
	private ControlBar bar;
	private final Vector events = new Vector();
	/**
	 * The loop thread checks on every pass that it is still this field. stop clears it, so the
	 * thread ends after its current frame, and a later start makes a new thread.
	 */
	private volatile Thread loop;

	Desktop() {
		setFullScreenMode(true);
		// This is set before any scene initializes; the scenes read it to decide whether pointer
		// input is enabled.
		Platform.type = hasPointerEvents() ? 0 : 4;
	}

	public Graphics getGraphics() {
		return screen.graphics;
	}

	public void showScene(Scene s) {
		scene = s;
		s.active = true;
		// The scene is laid out to the canvas size before it is first drawn.
		s.onResize(getWidth(), getHeight());
		s.invalidate();
	}

	/** The control bar, or null when none is laid out. */
	public ControlBar getControlBar() {
		return bar;
	}

	/** Removes the control bar. */
	public void clearControlBar() {
		bar = null;
	}

	/** Sets the colours of the control bar, making the bar when there is none. */
	public void setControlBarColors(int face, int edge, int text, int background, int focus) {
		if (bar == null)
			bar = new ControlBar();
		bar.faceColor = face;
		bar.edgeColor = edge;
		bar.backgroundColor = background;
	}

	final void start() {
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	final void stop() {
		loop = null;
	}

	public void run() {
		while (loop == Thread.currentThread()) {
			timer.tick();
			float dt = timer.deltaSeconds;
			// This uses the same lock as render, so events, animation and drawing of one frame
			// never interleave with another render call.
			synchronized (this) {
				dispatchEvents();
				Scene s = scene;
				if (s != null && s.animating)
					s.advanceTime(dt);
				render(dt);
			}
		}
	}

	/** Draws the background, the scene and the control bar, and shows them at once. */
	public final synchronized void render(float dt) {
		Graphics g = screen.graphics;
		// The back buffer exists only after paint has called screen.setSize. Frames before that
		// draw nothing.
		if (g == null)
			return;
		int w = screen.image.getWidth(), h = screen.image.getHeight();
		g.setClip(0, 0, w, h);
		g.setColor(Skin.backgroundColor);
		g.fillRect(0, 0, w, h);
		if (background != null) {
			if (backgroundMode == 1)
				background.draw(g, 0, 0, w, h);
			else
				background.draw(g, 0, 0);
		}
		Scene s = scene;
		if (s != null && s.visible) {
			s.paint(g, dt);
			// The clip is reset because the scene's paint may leave a smaller one, and the fps
			// text and the bar need the full screen.
			g.setClip(0, 0, w, h);
			s.drawFps(dt);
		}
		if (bar != null)
			bar.paint(g, w, h);
		// serviceRepaints waits until paint has copied the buffer, so the next frame does not draw
		// into it while it is being shown.
		repaint();
		serviceRepaints();
	}

	protected void paint(Graphics g) {
		// This creates or resizes the back buffer, which must happen before render can draw
		// anything.
		screen.setSize(getWidth(), getHeight());
		g.drawImage(screen.image, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void sizeChanged(int w, int h) {
		// Event records are { kind, type, a, b }. Kind 0 is pointer, 1 is key and 2 is resize;
		// type 1 is press and 0 is release.
		queue(2, 0, w, h);
	}

	protected void pointerPressed(int x, int y) {
		queue(0, 1, x, y);
	}

	protected void pointerReleased(int x, int y) {
		queue(0, 0, x, y);
	}

	protected void keyPressed(int keyCode) {
		queue(1, 1, keyCode, 0);
	}

	protected void keyReleased(int keyCode) {
		queue(1, 0, keyCode, 0);
	}

	private void queue(int kind, int type, int a, int b) {
		events.addElement(new int[] { kind, type, a, b });
	}

	final void clearEvents() {
		events.removeAllElements();
	}

	private void dispatchEvents() {
		while (events.size() > 0) {
			int[] e = (int[]) events.elementAt(0);
			events.removeElementAt(0);
			Scene s = scene;
			if (e[0] == 2) {
				// A resize is applied even with no scene, so the buffer, orientation and Metrics
				// keep following the canvas.
				screen.setSize(e[2], e[3]);
				if (s != null)
					s.onResize(e[2], e[3]);
			} else if (s != null && e[0] == 0) {
				InputController.touchMode = true;
				s.pointer(e[1], e[2], e[3]);
			} else if (s != null) {
				InputController.touchMode = false;
				int code = e[2];
				// Lower-case letters become upper case ('a' 97 becomes 'A' 65), and backspace 8
				// becomes 127, the Delete code KeyListener documents.
				if (code >= 'a' && code <= 'z')
					code -= 32;
				else if (code == 8)
					code = 127;
				s.key(e[1], code);
			}
		}
	}
}
