package com.taltavik.athome.camera;

/** One level of the trigger sensitivity list: its texts (line1 0 when none), icon and whether it is chosen. */
class SensitivityItem {
	final int line1;
	final int line2;
	final int icon;
	/**
	 * False until the adapter marks the list's level.
	 */
	boolean selected;

	SensitivityItem(AtHomeCameraTriggerSensitivity list, int type, int line1, int line2, int icon) {
		this.line1 = line1;
		this.line2 = line2;
		this.icon = icon;
	}
}
