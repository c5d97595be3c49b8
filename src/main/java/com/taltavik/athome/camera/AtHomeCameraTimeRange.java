/*
 * The picker is filled from the extras and shows the time in 24-hour form; OK returns the times as
 * "HH:MM:00".
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TimePicker;

import com.taltavik.athome.camera.viewtools.BaseActivity;

/** Picks a period of the day: opened with startTime and endTime ("HH:MM:SS"), OK returns the two picked. */
public class AtHomeCameraTimeRange extends BaseActivity {
	private TimePicker start;
	private TimePicker end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_range);
		initTopBar(R.string.time_range, 0, 2);
		start = (TimePicker) findViewById(R.id.time_start);
		end = (TimePicker) findViewById(R.id.time_end);
		show(start, getIntent().getStringExtra("startTime"));
		show(end, getIntent().getStringExtra("endTime"));
		findViewById(R.id.time_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.time_ok) {
			setResult(RESULT_OK, new Intent().putExtra("startTime", time(start)).putExtra("endTime", time(end)));
			finish();
		}
	}

	/** A time "HH:MM:SS" on the picker; anything else shows 00:00. */
	private static void show(TimePicker picker, String time) {
		picker.setIs24HourView(true);
		// A missing extra becomes "null" and fails the pattern, giving 00:00. "08:30:15" shows
		// 08:30, and its seconds are dropped.
		String[] parts = String.valueOf(time).matches("\\d+:\\d+:\\d+") ? time.split(":") : new String[] { "0", "0" };
		picker.setCurrentHour(Integer.valueOf(parts[0]));
		picker.setCurrentMinute(Integer.valueOf(parts[1]));
	}

	private static String time(TimePicker picker) {
		// Seconds are always written as 00, so "08:30:15" comes back as "08:30:00".
		return String.format("%02d:%02d:00", picker.getCurrentHour(), picker.getCurrentMinute());
	}
}
