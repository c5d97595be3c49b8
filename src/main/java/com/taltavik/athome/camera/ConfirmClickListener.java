package com.taltavik.athome.camera;

import android.view.View;

/** The edit page's own submit button saves like the host's save button. */
class ConfirmClickListener implements View.OnClickListener {
	private final AtHomeCameraEditCameraByIP page;

	ConfirmClickListener(AtHomeCameraEditCameraByIP page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Both submit buttons share onSave, so they cannot drift apart.
		page.onSave();
	}
}
