package com.taltavik.athome.util;

import android.content.Context;

/**
 * The free-points (reward) offers that the guide starts. The offer service cannot be had here, so
 * starting only records when it was last started (preferences "free_points", key "started").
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
