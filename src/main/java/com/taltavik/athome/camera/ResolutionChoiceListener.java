package com.taltavik.athome.camera;

import android.content.DialogInterface;

/** Notes the resolution chosen in the dialog until OK or Cancel. */
class ResolutionChoiceListener implements DialogInterface.OnClickListener {
	final AtHomeCameraTabSetting tab;

	ResolutionChoiceListener(AtHomeCameraTabSetting tab) {
		this.tab = tab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only notes the index. Nothing changes until OK.
		tab.mLastSelection = which;
	}
}
