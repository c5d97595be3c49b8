/*
 * Shows the shared list of video maps behind a heading row at position 0, so every list position
 * is the row position minus one. There are two view types, heading and video, so the list view
 * recycles each row only into a view of its own layout. Because the count is the size plus one, an
 * empty list still shows the heading with a count of 0.
 */
package com.taltavik.athome.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * A video list: row 0 is its heading, row n shows video n-1 of the list (name and size), so a tap
 * on row n plays entry n-1.
 */
class VideoRowsAdapter extends BaseAdapter {
	private final Context context;
	private final List videos;

	VideoRowsAdapter(Context context, List videos) {
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		// For example, 3 videos give 4 rows: the heading and rows 1 to 3.
		return videos.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : videos.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// The heading row can't be tapped or selected.
		return position > 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// This must agree with getViewTypeCount's 2, because getView reuses the recycled view
		// without checking its layout.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(position == 0 ? android.R.layout.simple_list_item_1
					: android.R.layout.simple_list_item_2, parent, false);
		}
		TextView text1 = (TextView) view.findViewById(android.R.id.text1);
		if (position == 0) {
			text1.setText(context.getString(R.string.recorded_video_label) + " (" + videos.size() + ")");
		} else {
			// Each entry must be a map with the keys that VideoPageTask puts in.
			Map video = (Map) videos.get(position - 1);
			text1.setText((String) video.get("video_name"));
			((TextView) view.findViewById(android.R.id.text2)).setText((String) video.get("video_size"));
		}
		return view;
	}
}
