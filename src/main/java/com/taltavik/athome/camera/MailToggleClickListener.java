package com.taltavik.athome.camera;

/** The mail toggle: the address and test-mail rows show while mail is on. */
class MailToggleClickListener extends PeriodToggleListener {
	MailToggleClickListener(AtHomeCameraServerCustomSetting setting) {
		// Both rows follow the toggle together.
		super(setting.mailAddressRow, setting.mailHintRow);
	}
}
