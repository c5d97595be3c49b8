package com.taltavik.athome.camera;

/** Tilts by the fling's height. */
class verticalThread extends CameraCommandThread {
	verticalThread(AtHomeCameraTabCamera tab, int value) {
		// The value is passed on as given, sign included.
		super(tab, "tilt", value);
	}
}
