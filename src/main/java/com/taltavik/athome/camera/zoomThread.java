package com.taltavik.athome.camera;

/** Zooms to the pinch's scale (10 is 1x). */
class zoomThread extends CameraCommandThread {
	zoomThread(AtHomeCameraTabCamera tab, int value) {
		super(tab, "zoom", value);
	}
}
