package com.taltavik.athome.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The cameras of the server by name. A push names a camera by index (selectIndex); when it came
 * from this server (selectByScid) that camera's row is marked.
 */
class CameraListAdapter extends ItemsAdapter {
	private final LayoutInflater inflater;
	private final int count;
	private int index = -1;
	private boolean marked;

	CameraListAdapter(Context context, String ip, String port, int count, List cameras) {
		inflater = LayoutInflater.from(context);
		this.count = count;
		items = cameras;
	}

	/**
	 * Only stores the index; the mark shows after selectByScid redraws.
	 */
	void selectIndex(int index) {
		this.index = index;
	}

	void selectByScid() {
		marked = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count is count, not items.size(); getView reads items up to count-1, so count
		// must not exceed it.
		return count;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView row = (TextView) (view != null ? view : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText((String) items.get(position));
		// 0 clears the mark on a recycled row.
		row.setBackgroundResource(marked && position == index ? R.color.alerted_camera : 0);
		return row;
	}
}
