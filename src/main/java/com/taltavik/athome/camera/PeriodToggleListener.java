package com.taltavik.athome.camera;

import android.view.View;
import android.widget.CompoundButton;

/** A period's on/off toggle: shows the period's rows when on, hides them when off. */
class PeriodToggleListener implements View.OnClickListener {
	private final View[] rows;

	PeriodToggleListener(View... rows) {
		this.rows = rows;
	}

	@Override
	public void onClick(View toggle) {
		for (View row : rows) {
			// The view must be a CompoundButton. It is read after the click, so isChecked is
			// already the new state.
			row.setVisibility(((CompoundButton) toggle).isChecked() ? View.VISIBLE : View.GONE);
		}
	}
}
