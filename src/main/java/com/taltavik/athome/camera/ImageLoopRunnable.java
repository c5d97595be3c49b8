package com.taltavik.athome.camera;

import android.graphics.drawable.Drawable;

/** Fetches frames from the server while the tab's loop runs and hands them to its FrameHandler. */
class ImageLoopRunnable implements Runnable {
	private final AtHomeCameraTabCamera tab;

	ImageLoopRunnable(AtHomeCameraTabCamera tab) {
		this.tab = tab;
	}

	@Override
	public void run() {
		// Checked once per pass, so clearing it stops the loop after the current fetch.
		while (tab.loopRunning) {
			Drawable frame = tab.fetchFrame();
			if (frame != null) {
				tab.frameHandler.obtainMessage(0, frame).sendToTarget();
			} else {
				// A missing frame only counts a retry, and the loop goes on.
				tab.retryCount++;
			}
			try {
				// This gives at most about ten fetches a second. An interrupt here ends the loop.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
