package com.taltavik.athome.camera;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * The settings tab's rows: the name opens the rename dialog (1001), the resolution its choice
 * (1002); a schedule period opens the time-range picker for result 1 or 2, a motion period for 3 or 4.
 */
class TimeRangeClickListener implements View.OnClickListener {
	private final AtHomeCameraTabSetting tab;

	TimeRangeClickListener(AtHomeCameraTabSetting tab) {
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		// A click on any view whose id is not listed here does nothing.
		switch (v.getId()) {
		case R.id.camera_rename:
			tab.showDialog(1001);
			break;
		case R.id.resolution_row:
			tab.showDialog(1002);
			break;
		case R.id.schedule_row0:
			pick(tab.scheduleStartText0, tab.scheduleEndText0, 1);
			break;
		case R.id.schedule_row1:
			pick(tab.scheduleStartText1, tab.scheduleEndText1, 2);
			break;
		case R.id.motion_row0_displayed:
			pick(tab.motionStartText0, tab.motionEndText0, 3);
			break;
		case R.id.motion_row1_displayed:
			pick(tab.motionStartText1, tab.motionEndText1, 4);
			break;
		}
	}

	/**
	 * Gives the picker the period's current start and end texts; the request code (1 to 4) is the
	 * only thing that tells the four rows' results apart.
	 */
	private void pick(TextView start, TextView end, int request) {
		Intent intent = new Intent(tab, AtHomeCameraTimeRange.class);
		intent.putExtra("startTime", start.getText().toString());
		intent.putExtra("endTime", end.getText().toString());
		tab.startActivityForResult(intent, request);
	}
}
