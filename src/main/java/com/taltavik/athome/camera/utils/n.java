package com.taltavik.athome.camera.utils;

/**
 * Constants of the update check.
 */
public class n {
	/** The kind of client in the update requests: 1, the Android app. */
	public static final int R = 1;
}
