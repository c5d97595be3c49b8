package com.taltavik.athome.camera;

/** The address row opens the mail address dialog as its text does. */
class MailAddressRowClickListener extends MailAddressClickListener {
	MailAddressRowClickListener(AtHomeCameraServerCustomSetting setting) {
		// This is the same action as the address text, registered for the row.
		super(setting);
	}
}
