/*
 * Asks the settings screen to show its managed dialog with id 1003, the mail address dialog.
 */
package com.taltavik.athome.camera;

import android.view.View;

/** Opens the mail address dialog (1003). */
class MailAddressClickListener implements View.OnClickListener {
	private final AtHomeCameraServerCustomSetting setting;

	MailAddressClickListener(AtHomeCameraServerCustomSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {
		setting.showDialog(1003);
	}
}
