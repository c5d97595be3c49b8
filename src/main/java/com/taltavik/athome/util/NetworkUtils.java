/*
 * Reports whether an active network is connected, asked of the system connectivity service through
 * the application object on each call.
 */
package com.taltavik.athome.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taltavik.athome.camera.PeekaViewApplication;

/**
 * Whether the device has a network connection.
 */
public class NetworkUtils {
	private static final NetworkUtils INSTANCE = new NetworkUtils();

	public static NetworkUtils getInstance() {
		return INSTANCE;
	}

	public boolean isAvailable() {
		ConnectivityManager cm = (ConnectivityManager) PeekaViewApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the service returns null, which counts as offline.
		return info != null && info.isConnected();
	}
}
