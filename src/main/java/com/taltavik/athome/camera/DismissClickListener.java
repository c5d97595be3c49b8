package com.taltavik.athome.camera;

import com.taltavik.athome.camera.viewtools.FinishClickListener;

/** Closes the alert about a blank field. */
class DismissClickListener extends FinishClickListener {
	DismissClickListener(AtHomeCameraAddCameraByIP activity) {
		// Null rather than the page, unlike the exit question's Yes.
		super(null);
	}
}
