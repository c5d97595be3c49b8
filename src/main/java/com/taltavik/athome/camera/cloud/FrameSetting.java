/*
 * Lets the user pick the timelapse frame interval from the five DURATIONS. onCreate keeps the
 * current value from the "duration" extra. setView pairs each option index with its row, toggle,
 * time text and warning, checks the option that matches, shows the warning only under it, and
 * makes each row answer RESULT_OK with its interval and close. Option 1, the automatic one, has no
 * time or warning views.
 */
package com.taltavik.athome.camera.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.viewtools.BaseActivity;

/**
 * Picks the timelapse frame interval, one of five options; the extra "duration" (seconds) checks
 * the current one, a tap answers RESULT_OK with the tapped one as "duration".
 */
public class FrameSetting extends BaseActivity {
	/** The options' frame intervals in seconds; 0 leaves it to the camera. */
	static final int[] DURATIONS = { 0, 60, 30, 10, 5 };
	RelativeLayout select_1_layout, select_2_layout, select_3_layout, select_4_layout, select_5_layout;
	TextView time_2_txt, warn_2_txt, time_3_txt, warn_3_txt, time_4_txt, warn_4_txt, time_5_txt, warn_5_txt;
	ToggleButton select_1_toggle, select_2_toggle, select_3_toggle, select_4_toggle, select_5_toggle;
	private int duration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		// Without the extra the current value is 0, so the automatic option is checked.
		duration = getIntent().getIntExtra("duration", 0);
		setContentView(R.layout.frame_setting_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.timelapse_frame_title,
				R.string.back_nav_item, 0, 2);
	}

	/** The text of a frame interval. */
	static String durationText(Context context, int seconds) {
		// Any nonzero value goes into the timelapse_every format; 30, for example, is formatted
		// with 30.
		return seconds == 0 ? context.getString(R.string.timelapse_auto) : context.getString(R.string.timelapse_every, seconds);
	}

	void setView() {
		RelativeLayout[] rows = { select_1_layout, select_2_layout, select_3_layout, select_4_layout, select_5_layout };
		// Null entries keep these arrays the same length as DURATIONS; the i > 0 check below keeps
		// them from being used.
		TextView[] times = { null, time_2_txt, time_3_txt, time_4_txt, time_5_txt };
		TextView[] warns = { null, warn_2_txt, warn_3_txt, warn_4_txt, warn_5_txt };
		ToggleButton[] toggles = { select_1_toggle, select_2_toggle, select_3_toggle, select_4_toggle, select_5_toggle };
		for (int i = 0; i < rows.length; i++) {
			// The interval is copied into a final local so each row's lambda returns its own
			// option.
			final int option = DURATIONS[i];
			rows[i].setOnClickListener(v -> {
				setResult(RESULT_OK, new Intent().putExtra("duration", option));
				finish();
			});
			// With duration 30, only index 2 gets checked and only warn_3_txt shows. A value not
			// in DURATIONS checks no option.
			toggles[i].setChecked(option == duration);
			if (i > 0) {
				times[i].setText(durationText(this, option));
				warns[i].setVisibility(option == duration ? View.VISIBLE : View.GONE);
			}
		}
	}
}
