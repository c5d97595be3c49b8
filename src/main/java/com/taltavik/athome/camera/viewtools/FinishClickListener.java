package com.taltavik.athome.camera.viewtools;

import android.app.Activity;
import android.content.DialogInterface;

/** A dialog button: the dialog closes by itself; when an activity is given, it finishes too. */
public class FinishClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public FinishClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without an activity the button only closes the dialog.
		if (activity != null) {
			activity.finish();
		}
	}
}
