package com.taltavik.athome.camera;

/** Opens the trigger sensitivity list at motion period 1's level (result 6). */
class MotionLevelClickListener1 extends MotionLevelClickListener0 {
	MotionLevelClickListener1(AtHomeCameraTabSetting tab) {
		super(tab);
	}

	@Override
	int level() {
		return tab.motionLevel1;
	}

	@Override
	int request() {
		// Must differ from period 0's 5, so each result lands on its own period.
		return 6;
	}
}
