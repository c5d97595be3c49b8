package com.taltavik.athome.camera;

import android.os.Message;

/** Shows the recording state on the camera tab (from RefreshTask, with the frame state in what). */
class UiHandler extends FrameHandler {
	UiHandler(AtHomeCameraTabCamera tab) {
		super(tab);
	}

	@Override
	public void handleMessage(Message msg) {
		// The message's contents are not read: every message redraws the whole recording status.
		tab.updateRecordingStatus();
	}
}
