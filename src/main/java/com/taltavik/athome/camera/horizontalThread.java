package com.taltavik.athome.camera;

/** Pans by the fling's width. */
class horizontalThread extends CameraCommandThread {
	horizontalThread(AtHomeCameraTabCamera tab, int value) {
		// The value is passed on as given, sign included.
		super(tab, "pan", value);
	}
}
