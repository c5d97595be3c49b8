package com.taltavik.athome.camera;

import android.content.Intent;
import android.view.View;

/** Opens the trigger sensitivity list at motion period 0's level (result 5). */
class MotionLevelClickListener0 implements View.OnClickListener {
	final AtHomeCameraTabSetting tab;

	MotionLevelClickListener0(AtHomeCameraTabSetting tab) {
		this.tab = tab;
	}

	/**
	 * Overridden for period 1, while onClick stays shared.
	 */
	int level() {
		return tab.motionLevel0;
	}

	int request() {
		return 5;
	}

	@Override
	public void onClick(View v) {
		// The level is sent in tens with the remainder dropped, e.g. 57 becomes 5. The request
		// code tells the tab which period answered.
		tab.startActivityForResult(new Intent(tab, AtHomeCameraTriggerSensitivity.class).putExtra("level", level() / 10), request());
	}
}
