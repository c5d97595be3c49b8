/*
 * Shows a short toast when a connectivity broadcast carries EXTRA_NO_CONNECTIVITY as true; the
 * constructor's context is not kept.
 */
package com.taltavik.athome.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

/** Tells the user when the network is lost. */
class NetworkReceiver extends BroadcastReceiver {
	NetworkReceiver(Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The default is false, so a broadcast without the extra shows nothing.
		if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			Toast.makeText(context, R.string.netConnectException, Toast.LENGTH_SHORT).show();
		}
	}
}
