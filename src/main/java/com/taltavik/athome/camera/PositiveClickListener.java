package com.taltavik.athome.camera;

import android.app.AlertDialog;

import com.taltavik.athome.camera.viewtools.FinishClickListener;

/** The exit question's Yes: the server list closes. */
class PositiveClickListener extends FinishClickListener {
	PositiveClickListener(AtHomeCamera activity, AlertDialog.Builder builder) {
		// The server list is handed over, so this choice closes it.
		super(activity);
	}
}
