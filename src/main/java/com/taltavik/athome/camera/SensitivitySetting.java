/*
 * Lets the user pick a low, middle or high alarm sensitivity and hands the choice back to the
 * caller. The current value arrives in the "sensitivity" extra, and initView checks the matching
 * toggle. Tapping any row checks its toggle, records its SensitivityType value and returns at once
 * through backPressed. The hardware back key and the title-bar back item also go through
 * backPressed, so the caller always receives RESULT_OK with the value held at that moment.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.bean.SensitivityType;

public class SensitivitySetting extends BaseActivity {

	/**
	 * Integer form of a SensitivityType; this is the value placed in the result intent.
	 */
	private int sensitivity;
	private ToggleButton low_toggle;
	private ToggleButton middle_toggle;
	private ToggleButton high_toggle;
	private RelativeLayout sensitivity_low_layout;
	private RelativeLayout sensitivity_middle_layout;
	private RelativeLayout sensitivity_high_layout;

	@Override
	public void onBackPressed() {
		backPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_linlayout:
			backPressed();
			break;
		case R.id.sensitivity_low_layout:

			// The three toggles are set together so that just the tapped row appears checked.
			low_toggle.setChecked(true);
			middle_toggle.setChecked(false);
			high_toggle.setChecked(false);
			sensitivity = SensitivityType.SENSITIVITY_LOW.intValue();
			backPressed();
			break;
		case R.id.sensitivity_middle_layout:

			low_toggle.setChecked(false);
			middle_toggle.setChecked(true);
			high_toggle.setChecked(false);
			sensitivity = SensitivityType.SENSITIVITY_MIDDLE.intValue();
			backPressed();
			break;
		case R.id.sensitivity_high_layout:

			low_toggle.setChecked(false);
			middle_toggle.setChecked(false);
			high_toggle.setChecked(true);
			sensitivity = SensitivityType.SENSITIVITY_HIGH.intValue();
			backPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensitivity_setting_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.alram_setting_controller_sensitivity_cell_label,
				R.string.back_nav_item, 0, 2);

		// Low is used when the caller passes no extra.
		sensitivity = getIntent().getIntExtra("sensitivity",
				SensitivityType.SENSITIVITY_LOW.intValue());

		initView();
	}

	/**
	 * Puts the current value in the "sensitivity" extra even when nothing changed, so the caller
	 * can read the result without checking for its presence.
	 */
	private void backPressed() {
		Intent intent = new Intent();
		intent.putExtra("sensitivity", sensitivity);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initView() {

		low_toggle = (ToggleButton) findViewById(R.id.low_toggle);
		middle_toggle = (ToggleButton) findViewById(R.id.middle_toggle);
		high_toggle = (ToggleButton) findViewById(R.id.high_toggle);

		sensitivity_low_layout = (RelativeLayout) findViewById(R.id.sensitivity_low_layout);
		sensitivity_middle_layout = (RelativeLayout) findViewById(R.id.sensitivity_middle_layout);
		sensitivity_high_layout = (RelativeLayout) findViewById(R.id.sensitivity_high_layout);

		sensitivity_low_layout.setOnClickListener(this);
		sensitivity_middle_layout.setOnClickListener(this);
		sensitivity_high_layout.setOnClickListener(this);

		if (sensitivity == SensitivityType.SENSITIVITY_HIGH.intValue()) {
			low_toggle.setChecked(false);
			middle_toggle.setChecked(false);
			high_toggle.setChecked(true);
		} else if (sensitivity == SensitivityType.SENSITIVITY_MIDDLE.intValue()) {
			low_toggle.setChecked(false);
			middle_toggle.setChecked(true);
			high_toggle.setChecked(false);
		} else {
			low_toggle.setChecked(true);
			middle_toggle.setChecked(false);
			high_toggle.setChecked(false);
		}
	}
}
