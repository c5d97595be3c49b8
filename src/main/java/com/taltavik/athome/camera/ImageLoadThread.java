package com.taltavik.athome.camera;

/** The camera tab's frame thread. */
class ImageLoadThread extends Thread {
	ImageLoadThread(AtHomeCameraTabCamera tab, ImageLoopRunnable loop) {
		// Named by camera index so each tab's frame thread can be told apart.
		super(loop, "frames " + tab.cameraIndex);
	}
}
