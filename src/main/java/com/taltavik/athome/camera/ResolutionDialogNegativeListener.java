/*
 * On Cancel, sets the tab's pending choice to -1, which the positive listener treats as no choice.
 */
package com.taltavik.athome.camera;

/** Cancel: the choice is dropped. */
class ResolutionDialogNegativeListener extends ResolutionChoiceListener {
	ResolutionDialogNegativeListener(AtHomeCameraTabSetting tab) {
		super(tab);
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		tab.mLastSelection = -1;
	}
}
