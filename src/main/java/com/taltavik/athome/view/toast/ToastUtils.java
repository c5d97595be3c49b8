/*
 * Shows a toast at once, from a string resource or a text, passing the duration to Toast.makeText
 * unchanged.
 */
package com.taltavik.athome.view.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast (duration 0 short, 1 long).
 */
public class ToastUtils {

	public static void makeText(Context context, int resId, int duration) {
		makeText(context, context.getString(resId), duration);
	}

	public static void makeText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
