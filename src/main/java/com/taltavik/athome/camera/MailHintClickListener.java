package com.taltavik.athome.camera;

/** The test-mail row sends a test mail as its hint text does. */
class MailHintClickListener extends HintClickListener {
	MailHintClickListener(AtHomeCameraServerCustomSetting setting) {
		// This is the same action as the hint text, registered for the row.
		super(setting);
	}
}
