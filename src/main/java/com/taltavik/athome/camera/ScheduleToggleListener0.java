package com.taltavik.athome.camera;

/** The settings tab's toggle of schedule period 0. */
class ScheduleToggleListener0 extends PeriodToggleListener {
	ScheduleToggleListener0(AtHomeCameraTabSetting tab) {
		// Period 0 has a single row to show or hide.
		super(tab.scheduleRow0);
	}
}
