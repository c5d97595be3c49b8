package com.taltavik.athome.camera;

/** The camera tabs' network receiver: tells the user when the network is lost. */
class ConnectivityReceiver extends NetworkReceiver {
	ConnectivityReceiver(AtHomeCameraMainTab tabs) {
		// All of the behaviour comes from NetworkReceiver.
		super(tabs);
	}
}
