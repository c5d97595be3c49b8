package com.taltavik.athome.util;

/**
 * Flags the screens share while the app runs.
 */
public class AppFlags {
	/** The streamer type of a camera device (as opposed to a computer or phone that streams). */
	public static final int STREAMER_TYPE_DEVICE = 5;
	/** Set false when the guide pages are left for the app's start screens. */
	public static boolean isGuideFinished = true;
}
