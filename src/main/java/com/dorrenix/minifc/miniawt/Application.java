package com.dorrenix.minifc.miniawt;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ArgParser;
import unnamed.PageLoader;
import unnamed.Speaker;
import unnamed.TextString;

/**
 * The MIDlet: makes the desktop, has <code>AppStarter</code> call onCreate once the
 * screen is ready, then runs the frame loop. Also the application's shared services:
 * language table, launch arguments, resources, sound.
 */
public abstract class Application extends MIDlet {
	/** The application property that holds the launch arguments, e.g. "Action:startGame". */
	public static final String ARGUMENTS_PROPERTY = "Launch-Arguments";

	public static Desktop desktop;
	public static Speaker speaker = new Speaker();
	public static ArgParser languageTable;
	/**
	 * Set by the constructor; getCommandLineArguments and exit read it, so they can only be used
	 * once the MIDlet has been constructed.
	 */
	private static Application instance;

	public Application() {
		instance = this;
	}

	/** Called once, on the starter thread, when the screen can be drawn on. */
	public abstract void onCreate();

	public void startApp() {
		// startApp runs again after every pauseApp. Only the first call makes the desktop and the
		// starter thread; later calls restart the frame loop that pauseApp stopped.
		if (desktop == null) {
			desktop = new Desktop();
			Display.getDisplay(this).setCurrent(desktop);
			new AppStarter(this).start();
		} else {
			desktop.start();
		}
	}

	public void pauseApp() {
		desktop.stop();
	}

	public void destroyApp(boolean unconditional) {
		desktop.stop();
		speaker.stopAll();
	}

	/** Reads the language table ("KEY=text" lines); leaves it null when the file is missing. */
	public void setLanguageTable(String base, String fileName) {
		String text = PageLoader.read(base + fileName);
		languageTable = text == null ? null : new ArgParser(TextString.create(text), '\n', '=');
	}

	/** The text of the language table for key, or the default where the key is missing. */
	public static String LT_TEXT(String key, String defaultText) {
		TextString t = languageTable != null ? languageTable.get(key) : null;
		return t != null ? t.toString() : defaultText;
	}

	/** The launch arguments, from the MIDlet's application property Launch-Arguments. */
	public static String getCommandLineArguments() {
		String args = instance.getAppProperty(ARGUMENTS_PROPERTY);
		// A property that is only blank counts as no arguments, the same as a missing one.
		return args != null && args.trim().length() > 0 ? args : null;
	}

	public static boolean checkResourceExistence(String base, String fileName) {
		InputStream in = openResource(base + fileName);
		if (in == null)
			return false;
		// The stream is opened only to test that the resource exists, so a failure while closing
		// it does not change the answer.
		try {
			in.close();
		} catch (Exception e) {
		}
		return true;
	}

	/** Opens a resource of the application's jar; paths are taken from its root. */
	public static InputStream openResource(String path) {
		// A leading slash makes the path resolve from the jar root rather than from this class's
		// package, so "a.png" and "/a.png" open the same resource.
		return Application.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
	}

	public static void exit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/** Drops the pointer and key events not yet handled. */
	public static void clearAllEvents() {
		desktop.clearEvents();
	}
}
