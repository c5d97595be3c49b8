package com.taltavik.athome.util;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {
	public static void log(int priority, String tag, String message) {
		Log.println(priority, tag, message);
	}
}
