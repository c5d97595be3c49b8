package com.taltavik.athome.camera;

import android.content.Context;

/** The server video list's rows. */
class VideoListAdapter extends VideoRowsAdapter {
	VideoListAdapter(Context context, AtHomeCameraVideolist list) {
		// The rows show list.videoList itself, so changes to that list appear after
		// notifyDataSetChanged.
		super(context, list.videoList);
	}
}
