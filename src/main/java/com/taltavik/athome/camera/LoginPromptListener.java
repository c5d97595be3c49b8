/*
 * Passes null to FinishClickListener; the activity and builder arguments go unused.
 */
package com.taltavik.athome.camera;

import android.app.AlertDialog;

import com.taltavik.athome.camera.viewtools.FinishClickListener;

/** Closes the log-out notice. */
class LoginPromptListener extends FinishClickListener {
	LoginPromptListener(AtHomeCameraList activity, AlertDialog.Builder builder) {
		super(null);
	}
}
