package com.taltavik.athome.util;

import android.content.Context;

/**
 * Stand-in for the vendor's free-points (reward) offer service that the guide starts, which cannot
 * be had here: starting only records when it was last started (preferences "free_points", key
 * "started").
 */
public class FreePointsUtil {
	private static FreePointsUtil instance;
	private final Context context;

	private FreePointsUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FreePointsUtil getInstance(Context context) {
		if (instance == null) {
			instance = new FreePointsUtil(context);
		}
		return instance;
	}

	public void start() {
		context.getSharedPreferences("free_points", Context.MODE_PRIVATE).edit()
				.putLong("started", System.currentTimeMillis()).commit();
	}
}
