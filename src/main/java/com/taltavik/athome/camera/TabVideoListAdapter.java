package com.taltavik.athome.camera;

import android.content.Context;

/** The video list tab's rows. */
class TabVideoListAdapter extends VideoRowsAdapter {
	/**
	 * The rows show list.videoList itself, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	TabVideoListAdapter(Context context, AtHomeCameraTabVideolist list) {
		super(context, list.videoList);
	}
}
