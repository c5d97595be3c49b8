package com.taltavik.athome.camera;

/** The settings tab's toggle of motion period 0. */
class ScheduleToggleListener0 extends PeriodToggleListener {
	ScheduleToggleListener0(AtHomeCameraTabSetting tab) {
		super(tab.motionContainer0, tab.motionRowAlt0);
	}
}
