/*
 * Feeds the trigger sensitivity list: setItems takes the levels and marks the one at the list's
 * selectedLevel, and getView draws each level as a single-choice row with its icon and check.
 */
package com.taltavik.athome.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/** The trigger sensitivity levels, the list's current level checked. */
class SensitivityAdapter extends ItemsAdapter {
	private final Context context;
	private final AtHomeCameraTriggerSensitivity list;

	SensitivityAdapter(Context context, AtHomeCameraTriggerSensitivity list) {
		this.context = context;
		this.list = list;
	}

	void setItems(ArrayList levels) {
		items = levels;
		// An index out of range, such as -1, marks nothing, so no row is checked.
		if (list.selectedLevel >= 0 && list.selectedLevel < levels.size()) {
			((SensitivityItem) levels.get(list.selectedLevel)).selected = true;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses a recycled row when the list hands one in.
		CheckedTextView row = (CheckedTextView) (view != null ? view
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
		SensitivityItem item = (SensitivityItem) items.get(position);
		// Example: line1 A and line2 B show "A B"; line1 0 shows just "B".
		row.setText((item.line1 != 0 ? context.getString(item.line1) + " " : "") + context.getString(item.line2));
		row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
		row.setChecked(item.selected);
		return row;
	}
}
