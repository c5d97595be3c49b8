package com.taltavik.athome.camera;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stand-in for Google's C2DM registration helper (C2DM has been shut down): keeps the
 * registration id in preferences; register sends the registration request intent and nothing more.
 */
public final class C2DMRegistration {
	private C2DMRegistration() {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("registration_id", "");
	}

	public static void register(Context context, String senderId) {
		Intent request = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
		request.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		request.putExtra("sender", senderId);
		context.startService(request);
	}

	public static void saveRegistrationId(Context context, String id) {
		prefs(context).edit().putString("registration_id", id).commit();
	}

	public static void storeRegistrationId(Context context, String id) {
		saveRegistrationId(context, id);
	}

	public static void clearRegistrationId(Context context) {
		prefs(context).edit().remove("registration_id").commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("c2dm", Context.MODE_PRIVATE);
	}
}
