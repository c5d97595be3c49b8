package com.taltavik.athome.camera.viewtools;

import android.app.AlertDialog;

/** The leave question's OK: the wizard closes. */
class ExitConfirmClickListener extends FinishClickListener {
	ExitConfirmClickListener(NavigationPage page, AlertDialog.Builder builder) {
		// The page is the activity that OK finishes.
		super(page);
	}
}
