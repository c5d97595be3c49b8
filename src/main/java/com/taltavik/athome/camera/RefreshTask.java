package com.taltavik.athome.camera;

import java.util.TimerTask;

/** Twice a second: once frames come and no recording change is under way, the record toggle is offered. */
class RefreshTask extends TimerTask {
	private final AtHomeCameraTabCamera tab;

	RefreshTask(AtHomeCameraTabCamera tab) {
		this.tab = tab;
	}

	@Override
	public void run() {
		// Nothing is sent before the first frame or while a change is under way.
		if (tab.frameCount > 0 && !tab.busy) {
			// Handed to the UI handler, since this runs on the timer's thread.
			tab.uiHandler.sendEmptyMessage(tab.currentState);
		}
	}
}
