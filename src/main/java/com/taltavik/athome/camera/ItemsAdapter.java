package com.taltavik.athome.camera;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list screen's adapter over its items, row n showing item n. */
abstract class ItemsAdapter extends BaseAdapter {
	/**
	 * A raw list, so subclasses can assign lists of any element type. After replacing it, call
	 * notifyDataSetChanged.
	 */
	List items = new ArrayList();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when the list changes.
		return position;
	}
}
