package com.dorrenix.minifc.miniawt;

/**
 * The kind of device the application runs on.
 */
public final class Platform {
	/** 4: a device without pointer input; 0: a device with a pointer */
	public static int type;
}
