package com.taltavik.athome.camera;

import android.app.AlertDialog;

import com.taltavik.athome.camera.viewtools.FinishClickListener;

/** The exit question's No: the server list stays. */
class NeutralClickListener extends FinishClickListener {
	NeutralClickListener(AtHomeCamera activity, AlertDialog.Builder builder) {
		// Passes no screen, unlike Yes, which passes the server list.
		super(null);
	}
}
