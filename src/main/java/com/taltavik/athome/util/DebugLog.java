package com.taltavik.athome.util;

import android.util.Log;

/**
 * Debug messages of the app, under one log tag.
 */
public class DebugLog {
	public static void log(String message) {
		// Every debug message goes out at DEBUG under the single tag "AtHome".
		Logger.log(Log.DEBUG, "AtHome", message);
	}
}
