package com.taltavik.athome.camera;

/** The settings tab's toggle of schedule period 0. */
class MotionToggleListener0 extends PeriodToggleListener {
	MotionToggleListener0(AtHomeCameraTabSetting tab) {
		super(tab.scheduleRow0);
	}
}
