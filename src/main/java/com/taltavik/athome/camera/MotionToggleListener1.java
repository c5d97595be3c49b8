package com.taltavik.athome.camera;

/** The settings tab's toggle of motion period 1. */
class MotionToggleListener1 extends PeriodToggleListener {
	MotionToggleListener1(AtHomeCameraTabSetting tab) {
		// Both the period's container and its alternate row follow the toggle.
		super(tab.motionContainer1, tab.motionRowAlt1);
	}
}
