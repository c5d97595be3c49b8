package com.taltavik.athome.camera;

/** Loads a page of the server video list. */
class VideoListTask extends VideoPageTask {
	VideoListTask(AtHomeCameraVideolist list) {
		// The list's fields are read once here, so the list must set them before this runs.
		super(list.replaceList, list.videoList, list.adapter, list.footerView, list.loadMoreButton);
	}
}
