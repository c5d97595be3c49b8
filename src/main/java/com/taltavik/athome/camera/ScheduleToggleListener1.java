package com.taltavik.athome.camera;

/** The settings tab's toggle of schedule period 1. */
class ScheduleToggleListener1 extends PeriodToggleListener {
	ScheduleToggleListener1(AtHomeCameraTabSetting tab) {
		// Period 1 has a single row to show or hide.
		super(tab.scheduleRow1);
	}
}
