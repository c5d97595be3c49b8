package com.taltavik.athome.camera;

import android.view.View;

/** The test-mail hint sends a test mail to the address shown. */
class HintClickListener implements View.OnClickListener {
	private final AtHomeCameraServerCustomSetting setting;

	HintClickListener(AtHomeCameraServerCustomSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {
		// The address is read at click time, so one just confirmed is used even before Save.
		setting.sendTestMail(setting.mailAddressText.getText().toString());
	}
}
