package com.dorrenix.minifc.miniawt;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import unnamed.Popup;
import unnamed.Scene;
import unnamed.Widget;

/**
 * Test helper: runs a MIDlet in a headless MicroEmulator inside the test's JVM (one MIDlet a
 * JVM: surefire forks per test class) and drives it through the desktop's own input.
 */
public final class Emulator {
	/** Starts the MIDlet with launch arguments (or null) and waits for its first scene. */
	public static void start(String midlet, String launchArguments) throws Exception {
		// Launch arguments reach the MIDlet as a JAD property, written to a temporary file.
		File jad = File.createTempFile("launch", ".jad");
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-Name: test\n" + (launchArguments == null ? "" : "Launch-Arguments: " + launchArguments + "\n"));
		w.close();
		// The MIDlet loads through the system class loader, so its classes are the test's own
		// classes that scene() and the casts rely on.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--device",
				"org/microemu/device/large/device.xml", midlet, "--propertiesjad", jad.getPath() });
		// start returns only once the desktop shows a scene, otherwise it times out.
		waitFor(new Condition() { public boolean holds() throws Exception { return scene() != null; } });
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to 10 s for the condition, checked on frame boundaries. */
	public static void waitFor(Condition c) throws Exception {
		// The condition is polled every 20 ms until 10 seconds have passed.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			synchronized (Application.desktop) {
				// A condition that throws ends the wait at once instead of being retried.
				if (c.holds()) return;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Lets the frame loop run for a while. */
	public static void frames(long millis) throws Exception {
		Thread.sleep(millis);
	}

	public static Scene scene() throws Exception {
		if (Application.desktop == null) return null;
		// scene and events are private Desktop fields read by reflection, so renaming them breaks
		// these helpers.
		Field f = Desktop.class.getDeclaredField("scene");
		f.setAccessible(true);
		return (Scene) f.get(Application.desktop);
	}

	/** Presses and releases the pointer on the middle of the named widget of the shown scene. */
	public static void click(String name) throws Exception {
		Widget w = scene().findWidget(name);
		if (w == null) throw new AssertionError("no widget " + name);
		Popup p = w.parent;
		// Widgets of absolute popups are in screen coordinates, others are offset by the popup's
		// origin. xOffset is not included.
		int x = (p.absolute ? 0 : p.originX) + w.x + w.width / 2, y = (p.absolute ? 0 : p.originY) + w.y + w.height / 2;
		Application.desktop.pointerPressed(x, y);
		Application.desktop.pointerReleased(x, y);
		// The wait lets callers see the click's effect.
		idle();
	}

	public static void key(int keyCode) throws Exception {
		Application.desktop.keyPressed(keyCode);
		Application.desktop.keyReleased(keyCode);
		idle();
	}

	/** Waits until the frame loop has handled every queued event. */
	public static void idle() throws Exception {
		Field f = Desktop.class.getDeclaredField("events");
		f.setAccessible(true);
		final java.util.Vector events = (java.util.Vector) f.get(Application.desktop);
		waitFor(new Condition() { public boolean holds() { return events.isEmpty(); } });
		// The extra 100 ms lets the frame that took the last event finish.
		frames(100);
	}
}
