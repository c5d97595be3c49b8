package com.taltavik.athome.camera;

/** The settings tab's toggle of schedule period 1. */
class MotionToggleListener1 extends PeriodToggleListener {
	MotionToggleListener1(AtHomeCameraTabSetting tab) {
		super(tab.scheduleRow1);
	}
}
