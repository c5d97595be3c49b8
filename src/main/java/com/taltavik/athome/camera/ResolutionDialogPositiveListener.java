/*
 * On OK, applies the choice noted by ResolutionChoiceListener to the static resolution and to the
 * shown text.
 */
package com.taltavik.athome.camera;

import android.content.DialogInterface;

/** OK: the chosen resolution becomes the pending one. */
class ResolutionDialogPositiveListener extends ResolutionChoiceListener {
	ResolutionDialogPositiveListener(AtHomeCameraTabSetting tab) {
		super(tab);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 means no choice is pending, so the resolution and its text stay as they were.
		if (tab.mLastSelection >= 0) {
			AtHomeCameraTabSetting.resolution = tab.mLastSelection;
			tab.resolutionText.setText(tab.resolutionItems[tab.mLastSelection]);
		}
	}
}
