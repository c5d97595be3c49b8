/*
 * Checks the trimmed text of the dialog's field with EmailValidator; a valid address replaces the
 * shown address and closes the dialog, while an invalid one keeps the dialog open and shows a
 * toast.
 */
package com.taltavik.athome.camera;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltavik.athome.camera.filter.EmailValidator;

/** The mail address dialog's confirm: a valid address is shown (and sent on Save), another is refused. */
class MailAddressConfirmListener implements View.OnClickListener {
	private final AtHomeCameraServerCustomSetting setting;
	private final EditText edit;
	private final TextView address;
	private final Dialog dialog;

	MailAddressConfirmListener(AtHomeCameraServerCustomSetting setting, EditText edit, TextView address, Dialog dialog) {
		this.setting = setting;
		this.edit = edit;
		this.address = address;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Trimming first means surrounding spaces neither fail the check nor get shown.
		String typed = edit.getText().toString().trim();
		if (EmailValidator.hasText(typed) && EmailValidator.isValidAddress(typed)) {
			address.setText(typed);
			dialog.dismiss();
		} else {
			Toast.makeText(setting, R.string.invalid_mail_address, Toast.LENGTH_SHORT).show();
		}
	}
}
