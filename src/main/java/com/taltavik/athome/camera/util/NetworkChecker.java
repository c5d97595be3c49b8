package com.taltavik.athome.camera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {
	private NetworkChecker() {
	}

	/** 0 without a connection, else the connected network's type plus one. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Plus one so that type 0 (mobile) is not taken for no connection; Wi-Fi (1) gives 2.
		return info == null || !info.isConnected() ? 0 : info.getType() + 1;
	}
}
