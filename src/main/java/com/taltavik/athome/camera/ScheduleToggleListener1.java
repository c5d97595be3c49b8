package com.taltavik.athome.camera;

/** The settings tab's toggle of motion period 1. */
class ScheduleToggleListener1 extends PeriodToggleListener {
	ScheduleToggleListener1(AtHomeCameraTabSetting tab) {
		super(tab.motionContainer1, tab.motionRowAlt1);
	}
}
