package com.taltavik.athome.camera;

/** The settings tab's save thread. */
class SaveThread extends Thread {
	SaveThread(AtHomeCameraTabSetting tab, SaveRunnable save) {
		// Named by camera index to tell the tabs' save threads apart.
		super(save, "save " + tab.cameraIndex);
	}
}
