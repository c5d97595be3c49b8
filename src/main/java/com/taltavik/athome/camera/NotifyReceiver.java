package com.taltavik.athome.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltavik.athome.camera.util.NumberParser;

/**
 * Takes the refresh that C2DMReceiver broadcasts for a push (extras scid and index): the server
 * list reloads, the camera list marks the camera when the push came from its server.
 */
class NotifyReceiver extends BroadcastReceiver {
	private AtHomeCamera servers;
	private AtHomeCameraList cameras;

	/**
	 * Exactly one of servers and cameras is set, depending on the constructor used.
	 */
	NotifyReceiver(AtHomeCamera servers) {
		this.servers = servers;
	}

	NotifyReceiver(AtHomeCameraList cameras) {
		this.cameras = cameras;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// String.valueOf turns a missing scid into "null", so the equals below never throws.
		String scid = String.valueOf(intent.getStringExtra("scid"));
		String index = intent.getStringExtra("index");
		// A server-list receiver reloads all servers. A camera-list receiver marks a camera
		// instead.
		if (servers != null) {
			servers.storedCid = scid;
			servers.serverAdapter.items = servers.loadServers();
			servers.serverAdapter.notifyDataSetChanged();
		} else {
			cameras.savedScid = scid;
			cameras.savedIndex = String.valueOf(index);
			cameras.adapter.selectIndex(NumberParser.parseInt(cameras.savedIndex));
			// Selected by scid only when the push came from this list's own server.
			if (scid.equals(cameras.servCid)) {
				cameras.adapter.selectByScid();
			}
		}
	}
}
