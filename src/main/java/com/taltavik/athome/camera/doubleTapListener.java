package com.taltavik.athome.camera;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** The live image takes no taps: pan, tilt and zoom come from flings and pinches. */
class doubleTapListener implements GestureDetector.OnDoubleTapListener {
	doubleTapListener(AtHomeCameraTabCamera tab) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// All three return false, so no tap counts as handled.
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
