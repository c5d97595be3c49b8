package com.taltavik.athome.camera;

/** The settings tab's toggle of motion period 0. */
class MotionToggleListener0 extends PeriodToggleListener {
	MotionToggleListener0(AtHomeCameraTabSetting tab) {
		// Both the period's container and its alternate row follow the toggle.
		super(tab.motionContainer0, tab.motionRowAlt0);
	}
}
