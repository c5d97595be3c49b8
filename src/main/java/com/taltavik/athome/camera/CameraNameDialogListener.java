/*
 * Confirms the rename dialog: the typed text is copied into the name view, then read back from it
 * into the static AtHomeCameraTabSetting.cameraName, and the dialog closes.
 */
package com.taltavik.athome.camera;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** The rename dialog's confirm: the typed name becomes the pending name. */
class CameraNameDialogListener implements View.OnClickListener {
	private final EditText edit;
	private final TextView name;
	private final Dialog dialog;

	/**
	 * The tab argument is not kept; the name is stored statically instead.
	 */
	CameraNameDialogListener(AtHomeCameraTabSetting tab, EditText edit, TextView name, Dialog dialog) {
		this.edit = edit;
		this.name = name;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		name.setText(edit.getText().toString());
		AtHomeCameraTabSetting.cameraName = name.getText().toString();
		dialog.dismiss();
	}
}
