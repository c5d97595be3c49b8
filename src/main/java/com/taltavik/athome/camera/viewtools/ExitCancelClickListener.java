package com.taltavik.athome.camera.viewtools;

import android.app.AlertDialog;

/** The leave question's Cancel: the wizard stays. */
class ExitCancelClickListener extends FinishClickListener {
	ExitCancelClickListener(NavigationPage page, AlertDialog.Builder builder) {
		// Passes no activity, so only the dialog closes.
		super(null);
	}
}
