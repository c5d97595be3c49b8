package com.taltavik.athome.camera;

import android.view.View;

/**
 * The record toggle: sends the camera's settings with the new recording state off the UI thread;
 * when the server does not take it the toggle goes back. The icon and status text follow.
 */
class RecordToggleListener implements View.OnClickListener {
	private final AtHomeCameraTabCamera tab;

	RecordToggleListener(AtHomeCameraTabCamera tab) {
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		// Read after the click, so this is the new state, which is taken before the server
		// answers.
		tab.recording = tab.recordToggle.isChecked();
		// Disabled and marked busy, so no second change starts and RefreshTask holds off.
		tab.recordToggle.setEnabled(false);
		tab.busy = true;
		new Thread() {
			@Override
			public void run() {
				// Only 1 counts as taken. Any other result rolls the toggle back.
				final boolean done = tab.sendRecordingSetting(tab.serverIp, tab.serverPort, tab.cameraIndex, tab.recording) == 1;
				// Views change only on the UI thread.
				tab.uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!done) {
							tab.recording = !tab.recording;
							tab.recordToggle.setChecked(tab.recording);
						}
						tab.recordIcon.setImageResource(tab.recording ? R.drawable.icon_recording_on : R.drawable.icon_recording_off);
						tab.busy = false;
						tab.updateRecordingStatus();
					}
				});
			}
		}.start();
	}
}
