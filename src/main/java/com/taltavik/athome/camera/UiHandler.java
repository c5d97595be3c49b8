package com.taltavik.athome.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the recording state on the camera tab (from RefreshTask, with the frame state in what). */
class UiHandler extends Handler {
	private final AtHomeCameraTabCamera tab;

	UiHandler(AtHomeCameraTabCamera tab) {
		super(Looper.getMainLooper());
		this.tab = tab;
	}

	@Override
	public void handleMessage(Message msg) {
		tab.updateRecordingStatus();
	}
}
